/*
 * Builds every server address from one base URL, so changing BaseUrl moves them all. It also wraps
 * Universal Image Loader so a view shows a fallback drawable while loading, for an empty URL and
 * on failure. ImageLoader must already be initialised before these helpers run.
 */
package com.alvatix.HeFeiGongAn;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 后台地址与图片加载
 */
public class AppConfig {

    //后台地址，其他地址均由它拼成
    public static final String BaseUrl = "http://localhost:18080";
    //接口
    public static final String URL = BaseUrl + "/api/";
    //当图命令
    public static final String URL_GET = BaseUrl + "/dangtu";
    //单位列表
    public static final String URL_CATEGORIES = BaseUrl + "/api/GetCategories";
    //上传文件
    public static final String URL_UPLOAD = BaseUrl + "/upload";
    //车辆查询
    public static final String FindCarUrl = BaseUrl + "/car/";

    public static void ImageLoaderShow(Context context, int defaultImage, String url, ImageView imageView) {
        // Delegates with a null listener.
        ImageLoaderShow(context, defaultImage, url, imageView, null);
    }

    //加载中和加载失败时显示默认图
    public static void ImageLoaderShow(Context context, int defaultImage, String url, ImageView imageView, ImageLoadingListener listener) {
        // One drawable covers the loading, empty-URI and failure states, and decoded images are
        // cached in memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .cacheInMemory(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

    //头像
    public static void ImageLoaderShowHead(Context context, String url, ImageView imageView) {
        // Uses the head drawable as the avatar fallback.
        ImageLoaderShow(context, R.drawable.ic_head, url, imageView);
    }
}
