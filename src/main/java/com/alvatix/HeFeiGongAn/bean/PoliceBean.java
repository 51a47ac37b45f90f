/*
 * Holds a branch name with its list of child entries, both read through getters.
 */
package com.alvatix.HeFeiGongAn.bean;

import java.util.List;

/**
 * 分局及其派出所
 */
public class PoliceBean {

    String name;
    List<ChildBean> child;

    public String getName() {
        return name;
    }

    public List<ChildBean> getChild() {
        return child;
    }
}
