/*
 * Base for wheel adapters whose rows are centred single-line TextViews. Subclasses give the count
 * and each item's text; this class builds or reuses the TextView and keeps the data observers the
 * wheel registers.
 */
package com.alvatix.hycom.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮适配器基类：每一项是一个居中的TextView
 * Abstract wheel adapter showing each item as a centred TextView.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected Context context;
    // 数据改变的观察者
    private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    public AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** 第index项的文字 */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes return null, which the wheel replaces with an empty item.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView tv = getTextView(convertView);
        CharSequence text = getItemText(index);
        // A null text is shown as an empty row.
        tv.setText(text == null ? "" : text);
        return tv;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView tv = getTextView(convertView);
        tv.setText("");
        return tv;
    }

    private TextView getTextView(View convertView) {
        // A convert view that is already a TextView is reused with its existing style, and callers
        // then set its text. Any other view is replaced by a new TextView: centred, 18 sp, dark
        // grey, single line.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setTextColor(0xFF333333);
        tv.setSingleLine(true);
        return tv;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /** 通知数据已改变 */
    protected void notifyDataChangedEvent() {
        // Observers are notified from a copy, so one that unregisters itself during the call does
        // not disturb the loop.
        for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
            observer.onChanged();
        }
    }

    /** 通知数据已失效 */
    protected void notifyDataInvalidatedEvent() {
        for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
            observer.onInvalidated();
        }
    }
}
