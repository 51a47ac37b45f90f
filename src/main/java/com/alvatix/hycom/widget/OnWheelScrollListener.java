package com.alvatix.hycom.widget;

/**
 * 功能：滚动监听的回调方法
 * Wheel scrolled listener interface.
 * <p>The onScrollStarts() and onScrollEnds() method are called when wheel view scrolling
 * is started and finished.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * 当滚动view开始时回调方法
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling finished.
     * 当滚动结束的时候执行
     * @param self the changed wheel --当前的滚轮控件
     */
    void onScrollingFinished(WheelView self);
}
