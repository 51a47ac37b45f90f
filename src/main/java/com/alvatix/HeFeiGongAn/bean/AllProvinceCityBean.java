/*
 * Holds a province's id, name and cities, the top of the province, city and district tree.
 */
package com.alvatix.HeFeiGongAn.bean;

import java.util.List;

/**
 * 省份及其城市
 */
public class AllProvinceCityBean {

    String id, name;
    List<AllCityBean> city;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<AllCityBean> getCity() {
        return city;
    }
}
