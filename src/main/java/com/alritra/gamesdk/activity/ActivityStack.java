package com.alritra.gamesdk.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 自己打开的界面，登录有结果时一起关掉
 */
public class ActivityStack {
    private static final ActivityStack ins = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return ins;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // Iterates a copy so a remove during the loop cannot break iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared even for activities that never called remove.
        activities.clear();
    }
}
