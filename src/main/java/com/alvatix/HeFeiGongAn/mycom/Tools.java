/*
 * Screen-width and dp-to-pixel helpers that read the context's display metrics.
 */
package com.alvatix.HeFeiGongAn.mycom;

import android.content.Context;

public class Tools {

    //屏幕宽度（px）
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel; for example, 15 dp at density
        // 1.5 gives 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
