package com.alvatix.hycom.widget;

/**
 * 功能：实现菜单Item切换的时候的监听接口
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {
    /**
     * 当当前的菜单项发生变化时调用回调方法
     * Callback method to be invoked when current item changed
     * @param wheel --当前的view
     * @param oldValue --之前的值
     * @param newValue --新的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
