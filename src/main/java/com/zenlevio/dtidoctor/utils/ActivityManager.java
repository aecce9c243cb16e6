/*
 * Keeps activities in one static list shared by the whole process; addActivity appends even a
 * duplicate, and removeActivity drops the first match.
 */
package com.zenlevio.dtidoctor.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录当前开启的 Activity
 */
public class ActivityManager {
	private static final List<Activity> activityList = new LinkedList<Activity>();

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activityList.remove(activity);
	}
}
