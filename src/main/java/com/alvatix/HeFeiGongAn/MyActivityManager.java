/*
 * Keeps one process-wide list of open activities so they can all be finished together. Activities
 * add and remove themselves, and clearAllActivity finishes every listed activity and then empties
 * the list.
 */
package com.alvatix.HeFeiGongAn;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 打开的界面列表，用于一次关闭所有界面
 */
public class MyActivityManager {

    private static MyActivityManager instance;
    private final ArrayList<Activity> activities = new ArrayList<>();

    public static synchronized MyActivityManager getInstance() {
        if (instance == null) {
            instance = new MyActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Duplicates are skipped, so adding the same activity twice leaves one entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    //关闭所有界面
    public void clearAllActivity() {
        // Iterates over a copy so that a removeActivity call made while finishing cannot change
        // the list the loop is walking.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
