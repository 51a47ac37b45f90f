package com.alvatix.hycom.select.widget.adapters;

/**
 * Numeric Wheel adapter.
 */
public interface WheelAdapter {
	
    /** Wheel item count */
    //车轮项目总数
    int getItemsCount();
    
    /**
     * Returns wheel item by index.
     * @param index the item index
     * 车轮项目位置指示
     * @return the wheel item text
     * 项目文本 
     */
    // 文本内容返回
    String getItem(int index);
    
    /**
     * Returns maximum length of wheel item.	--获取车轮项目的最大长度
     * @return the maximum length of wheel item text
     * 车轮项目文字的最大长度 
     */
    int getMaximumLength();
}
