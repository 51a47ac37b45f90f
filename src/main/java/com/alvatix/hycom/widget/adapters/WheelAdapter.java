package com.alvatix.hycom.widget.adapters;

/**
 * Numeric Wheel adapter.
 * 数字滚轮适配器.
 */
public interface WheelAdapter {
    /** Wheel item count */
	/** 滚轮 项目总数  */
    int getItemsCount();
    
    /**
     * Returns wheel item by index.
     * @param index the item index--索引
     * @return the wheel item text--通过索引返回滚轮项目的文字信息
     */
    String getItem(int index);
    
    /**
     * Returns maximum length of wheel item.
     * @return the maximum length of wheel item text --滚轮项目文字的最大长度
     */
    int getMaximumLength();
}
