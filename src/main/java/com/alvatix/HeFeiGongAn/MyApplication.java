/*
 * Initialises the image loader and the WeChat helper at process start, and holds a single shared
 * progress dialog that any screen can show or close.
 */
package com.alvatix.HeFeiGongAn;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;

import com.alvatix.HeFeiGongAn.mycom.ThirdPartyAssemble;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

    private static ProgressDialog loading;//同一时间只有一个加载框

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any ImageLoader use, such as AppConfig's image helpers.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        ThirdPartyAssemble.init(this);
    }

    public static void showLoading(Context context) {
        // Closes any earlier dialog first, so at most one loading dialog exists at a time.
        dismissLoading(context);
        loading = new ProgressDialog(context);
        loading.setMessage("加载中...");
        loading.show();
    }

    //无论传入哪个context，都关闭当前的加载框
    public static void dismissLoading(Context context) {
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            // Cleared even if the dialog was already hidden, so the next show starts fresh.
            loading = null;
        }
    }
}
