package com.alvatix.HeFeiGongAn.mycom;

import android.content.Context;

/**
 * 常用工具
 */
public class Tools {

    //屏幕宽度（像素）
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    //dp 转像素
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
