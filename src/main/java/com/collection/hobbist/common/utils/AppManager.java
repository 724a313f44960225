package com.collection.hobbist.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the live activities; the screen base adds and removes each one.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        // Iterates over a copy so removals from the stack during the loop do not disturb it.
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Activities already finishing are left alone.
            if (!activity.isFinishing()) activity.finish();
        }
        activityStack.clear();
    }

    /** Leaves the app by finishing every activity. */
    public void AppExit() {
        // Only finishes activities; the process itself is not stopped.
        finishAllActivity();
    }
}
