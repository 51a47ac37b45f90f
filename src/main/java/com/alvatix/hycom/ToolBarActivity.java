/*
 * Base activity that finishes itself when the user swipes right across more than a third of the
 * window. It records the touch-down point and checks the lift-off point after normal dispatch.
 */
package com.alvatix.hycom;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * 带顶部工具栏的界面基类
 */
public class ToolBarActivity extends Activity {

    protected View toolbar;//顶部工具栏，没有时为null
    protected boolean isNeedWork = true;//是否需要监听网络变化
    protected boolean isCanSlideClose = true;//是否可以滑动关闭
    private float downX, downY;//滑动关闭：按下的位置

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event goes to the views first, so the close check only adds to normal handling and
        // never blocks it.
        boolean handled = super.dispatchTouchEvent(ev);
        if (isCanSlideClose && ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (isCanSlideClose && ev.getAction() == MotionEvent.ACTION_UP) {
            // Only rightward moves count. On a 1080-pixel-wide window, a swipe must travel more
            // than 360 pixels right, and further across than up or down.
            float dx = ev.getX() - downX;
            //向右滑过页面宽度的三分之一，且横向多于纵向，关闭页面
            if (dx > getWindow().getDecorView().getWidth() / 3f && dx > Math.abs(ev.getY() - downY)) {
                finish();
            }
        }
        return handled;
    }
}
