package com.alvatix.HeFeiGongAn.mycom;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class Tools {

    // 屏幕宽度(像素)
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // dp 转像素，四舍五入
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
