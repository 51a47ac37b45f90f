package com.alvatix.hycom.select.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 * 车轮适配器接口
 */
public interface WheelViewAdapter {
	
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the observer to be registered
     * 注册数据改变时被调用的观察者
     */
	//注册观察者  
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter.
     * @param observer the observer to be unregistered
     */
	//注销观察者  
    void unregisterDataSetObserver(DataSetObserver observer);
    
	/**
	 * Returns a view that can be used to display the specified item.
	 * 获取到显示特定项目的view 
	 * @param indexpresent the item index
	 * indexpresent 页面位置指示
	 * @param convertView the old view to reuse if possible
	 * convertView ，可能重用old view
	 * @param parent the parent that this view will eventually be attached to
	 * @return the initialized wheel item view.
	 *wheel项目的初始化view
	 */
    View getItem(int indexpresent, View convertView, ViewGroup parent);
    
    /**
     *  Return total item count 
     *  得到项目总数
     *  @return the total item count
     *  总项目计数
     */
    int getItemsCount();
    
	/**
	 * Returns a view that can be used to display an empty item.
	 * 得到一个view，可以显示空项目
	 * @param convertView the old view to reuse if possible
     * convertView ，可能重用old view
	 * @param parent the parent that this view will eventually be attached to
	 *  @return the wheel item empty view
	 */
    View getEmptyItem(View convertView, ViewGroup parent);
}
