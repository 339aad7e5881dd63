/*
 * Keeps a list of activities, newest first, on top of the shared chat helper.
 */
package com.fenvivia.campus.applib.controller;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 本应用的环信辅助类：记录处于前台的activity
 */
public class DemoHXSDKHelper extends HXSDKHelper {

    private final List<Activity> activityList = new ArrayList<Activity>();

    public void pushActivity(Activity activity) {
        // Adding an activity that is already listed leaves the list unchanged, so it is neither
        // duplicated nor moved to the front.
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }
}
