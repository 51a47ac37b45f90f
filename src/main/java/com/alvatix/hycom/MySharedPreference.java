/*
 * Stores and reads string values in the app's private preferences file named "hycom", opening it
 * through the context passed to each call. save writes with apply, which updates the in-memory
 * values at once and writes to disk later.
 */
package com.alvatix.hycom;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的字符串
 */
public class MySharedPreference {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("hycom", Context.MODE_PRIVATE);
    }

    //未保存时返回""
    public static String getString(String name, Context context) {
        return get(name, "", context);
    }

    public static String get(String name, String defaultValue, Context context) {
        return preferences(context).getString(name, defaultValue);
    }

    public static void save(String name, String value, Context context) {
        preferences(context).edit().putString(name, value).apply();
    }
}
