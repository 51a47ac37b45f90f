package com.alvatix.HeFeiGongAn.mycom;

/**
 * YiAdapter 的数据来源：条目数、显示第 number 条、点击第 number 条
 */
public interface YiAdapterListener {
    int getNumber();

    void onShow(int number, Object hold);

    void onClick(int number);
}
