package com.alvatix.hycom.widget;

/**
 * 功能：点击事件监听的回调
 * Wheel clicked listener interface.
 * <p>The onItemClicked() method is called whenever a wheel item is clicked
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * 当某一item被点击时调用called
     * @param wheel --点击的控件
     * @param itemIndex --点击的项目的索引下标
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
