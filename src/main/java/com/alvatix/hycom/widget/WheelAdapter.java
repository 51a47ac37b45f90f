package com.alvatix.hycom.widget;

/**
 * 功能：自定义控件--类似日期选择器WheelView的Wheel的Adapter接口
 * Numeric Wheel adapter.
 * 数字滚轮适配器
 */
public interface WheelAdapter {
    /** Wheel item count */
    int getItemsCount();
    
    /**
     * Returns wheel item by index.
     * @param index the item index ---第index项
     * @return the wheel item text  ---返回第index项
     */
    String getItem(int index);
    
    /**
     * Returns maximum length of wheel item.
     * @return the maximum length of wheel item text
     * 轮子项目文本最大长度
     */
    int getMaximumLength();
}
