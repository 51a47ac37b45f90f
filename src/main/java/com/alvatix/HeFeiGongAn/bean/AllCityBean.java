/*
 * Holds a city's id, name and districts; it has getters only, so the fields are filled by
 * same-package code or reflection.
 */
package com.alvatix.HeFeiGongAn.bean;

import java.util.List;

/**
 * 城市及其区县
 */
public class AllCityBean {

    String id, name;
    List<CityBean> region;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getRegion() {
        return region;
    }
}
