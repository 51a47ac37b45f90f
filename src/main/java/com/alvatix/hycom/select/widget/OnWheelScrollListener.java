package com.alvatix.hycom.select.widget;

/**
 * Wheel scrolled listener interface.
 * 车轮滚动监听接口
 * <p>The onScrollStarts() and onScrollEnds() method are called when wheel view scrolling
 * is started and finished.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * self ---WheelView 
     * 当车轮控件（WheelView）滚动开始时方法回调
     */
    void onScrollingStarted(WheelView self);
    
    /**
     * 
     * Callback method to be invoked when scrolling finished.
     *@param self ---WheelView
     * 当车轮控件（WheelView）滚动完成时方法回调
     */
    void onScrollingFinished(WheelView self);
}
