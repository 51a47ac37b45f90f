/*
 * Replacement for the com.zhy okhttputils library (not served by any registry): the members the
 * app calls, handing on to OkHttp 3. Callbacks run on the main looper, as the app touches views
 * in them.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient client;

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
