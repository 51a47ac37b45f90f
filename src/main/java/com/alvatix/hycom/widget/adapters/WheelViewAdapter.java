package com.alvatix.hycom.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮适配器-接口
 * Wheel adapter interface
 */
public interface WheelViewAdapter {
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the observer to be registered
     * 注册 数组改变的观察者
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter.
     * @param observer the observer to be unregistered
     * 注销 数组改变的观察者
     */
    void unregisterDataSetObserver(DataSetObserver observer);
    
	/**
	 * Returns a view that can be used to display the specified item.
	 * 返回特定的项目视图
	 * @param index the item index
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the initialized wheel item view
	 */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     *  Return total item count 
     *  @return the total item count
     */
    int getItemsCount();
    
	/**
	 * Returns a view that can be used to display an empty item.
	 * 返回空item视图
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the wheel item empty view 
	 */
    View getEmptyItem(View convertView, ViewGroup parent);
}
