/*
 * Process-wide registry of opened activities: screens register through addActivity, and exit
 * finishes each registered one not already finishing, then empties the list. Entries are only ever
 * removed by exit.
 */
package com.fenvivia.campus;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的Activity，退出应用时全部关闭
 */
public class App {
	private static final App instance = new App();
	private final List<Activity> activities = new LinkedList<Activity>();

	public static App getInstance() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public synchronized void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
