/*
 * Holds a category ID and name, exposed through getters only.
 */
package com.alvatix.HeFeiGongAn.bean;

/**
 * 注册时的人员分类
 */
public class RegUserCategoryBean {

    String CategoryID, CategoryName;

    public String getCategoryID() {
        return CategoryID;
    }

    public String getCategoryName() {
        return CategoryName;
    }
}
