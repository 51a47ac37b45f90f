/*
 * Holds only a name, read through its single getter.
 */
package com.alvatix.HeFeiGongAn.bean;

/**
 * 派出所
 */
public class ChildBean {

    String name;

    public String getName() {
        return name;
    }
}
