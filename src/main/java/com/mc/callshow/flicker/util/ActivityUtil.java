package com.mc.callshow.flicker.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, so that one or all of them can be closed from elsewhere.
 */
public class ActivityUtil {
    private static final ActivityUtil INSTANCE = new ActivityUtil();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityUtil getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void finishActivity(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            finishActivity(activity);
        }
    }

    public Activity getActivity(Class<?> clazz) {
        for (Activity activity : activities) {
            if (activity.getClass() == clazz) {
                return activity;
            }
        }
        return null;
    }
}
