/*
 * Holds a process-wide stack of the activities passed to addActivity and not yet removed. It
 * finishes the top one, all but the top one, or all of them.
 */
package com.prinelio.base_code.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 记录打开的界面, 用于统一关闭
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activities = new Stack<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭当前界面
     */
    public void finishActivity() {
        // Only asks the top activity to finish; it stays in the stack until removeActivity is
        // called for it.
        if (!activities.isEmpty()) activities.lastElement().finish();
    }

    /**
     * 只留下当前界面
     */
    public void finishOtherActivities() {
        // Iterates a copy so the stack may change during the loop; identity with the current top
        // decides which one is kept.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != activities.lastElement()) activity.finish();
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public void finishAllActivities() {
        finishAllActivity();
    }

    public void exitApp() {
        finishAllActivity();
        System.exit(0);
    }
}
