/*
 * Wheel adapter backed by an array: the item count is the array length, and each row's text comes
 * from its element, placed in a TextView by the base adapter.
 */
package com.alvatix.hycom.select.widget.adapters;

import android.content.Context;

import com.alvatix.hycom.widget.adapters.AbstractWheelTextAdapter;

/**
 * 数组滚轮适配器：每一项显示数组元素的文字
 * The simplest array wheel adapter.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    // 数组项
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            // Non-text elements are shown through String.valueOf, so a null element shows as
            // "null".
            return String.valueOf(item);
        }
        // An index outside the array gives null, which the base adapter shows as empty text.
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
