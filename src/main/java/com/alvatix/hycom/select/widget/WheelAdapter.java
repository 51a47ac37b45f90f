package com.alvatix.hycom.select.widget;

/**
 * Numeric Wheel adapter.
 */
public interface WheelAdapter {
	
    /** Wheel item count */
    //(数字轮)-车轮适配器 项目总数 ，项目的条数
    int getItemsCount();
    
    /**
     * Returns wheel item by index - 截取指定位置的列表数据.
     * @param index the item index
     *车轮项目位置指示
     *@param index 项目指示
     * @return the wheel item text
     * 项目文本 
     */
    String getItem(int index);
    
    /**
     * Returns maximum length of wheel item.	--获取车轮项目的最大长度
     * @return the maximum length of wheel item text
     * 车轮项目文字的最大长度 
     */
    int getMaximumLength();
}
