/*
 * Process-wide singleton list of opened activities, which exit finishes all at once.
 */
package com.sytaro.zhaietong.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记下打开过的界面, 退出登录等时一起关掉
 */
public class MyActivityManager {
	private static MyActivityManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	private MyActivityManager() {
	}

	public static synchronized MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Adding the same activity twice keeps one entry. Entries are removed only by exit, so an
		// activity that closed on its own stays referenced until then.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** 关掉所有记下的界面 */
	public void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared after finishing, so the screens opened next start a fresh list.
		activities.clear();
	}
}
