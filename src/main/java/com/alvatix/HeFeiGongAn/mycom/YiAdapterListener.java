/*
 * Callbacks an adapter uses for item count, binding a holder and clicks.
 */
package com.alvatix.HeFeiGongAn.mycom;

/**
 * YiAdapter的数据回调：条数、显示第number项、点击第number项
 */
public interface YiAdapterListener {

    int getNumber();

    void onShow(int number, Object hold);

    void onClick(int number);
}
