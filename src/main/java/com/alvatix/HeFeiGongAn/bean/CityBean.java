/*
 * Holds a district's id and name, readable only through getters.
 */
package com.alvatix.HeFeiGongAn.bean;

/**
 * 区县
 */
public class CityBean {

    String id, name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
