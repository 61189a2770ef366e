/*
 * Keeps one lazily created registry of activities held through weak references, so registering
 * never keeps an activity alive. addActivity appends to the list. getActivity walks from newest to
 * oldest and returns the first entry whose class is exactly cls and that still exists and is not
 * finishing; a subclass does not match.
 */
package com.ellaza.bgyeat.app.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理（单例）
 */
public class ActivityManager {
	private static ActivityManager instance;
	private List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	private ActivityManager() {
	}

	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/**
	 * 获取该类型仍存活的 Activity，没有时返回 null
	 */
	public Activity getActivity(Class<?> cls) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i).get();
			if (activity != null && activity.getClass() == cls && !activity.isFinishing()) {
				return activity;
			}
		}
		return null;
	}
}
