package com.alvatix.hycom.widget.adapters;

import android.content.Context;

/**
 * The simplest Array wheel adapter
 * through context
 */
public abstract class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    /**
     * 用于数组的数字
     */
    int number;
    /**
     * Constructor
     * @param context the current context
     */
    public ArrayWheelAdapter(Context context,int number) {
        super(context);
        this.number = number;
    }
    
    
    @Override
	public CharSequence getItemText(int index) {
		// Indices outside 0..number-1 give "", so the wheel can ask for padding rows above and
		// below the list without getItemTextShow being called out of range.
		if (index >= 0 && index < number) {
			return getItemTextShow(index);
		}
		return "";
	}
    
    /**
     *获取显示的 item值
     */
    public abstract String getItemTextShow(int index);
    
    /**
     * 齿轮子项集合
     */
    @Override
    public int getItemsCount() {
        // number alone sets the item count; getItemTextShow must handle every index from 0 to
        // number-1.
        return number;
    }
}
