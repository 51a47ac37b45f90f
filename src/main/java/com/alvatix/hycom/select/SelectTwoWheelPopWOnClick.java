package com.alvatix.hycom.select;

/**
 * 
 * 点击确定或者取消的回调
 *
 */
public interface SelectTwoWheelPopWOnClick {

	//点击确定
	public  void sureOnClick(int index, String name1,int index2, String name2);
	
	//点击取消的回调
	public  void cancleOnClick();
}
