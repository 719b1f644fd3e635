/*
 * Tracks activities in a static list that callers fill with push, and finishes them one at a time,
 * all except one class, or all together; the most recently pushed entry counts as the top. The
 * list is shared by every caller, and getInstance lazily creates the single instance under a class
 * lock.
 */
package com.dz.adviser.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityStack {
	private static ActivityStack instance;
	private static List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStack getInstance() {
		if (instance == null) {
			synchronized (ActivityStack.class) {
				if (instance == null) {
					instance = new ActivityStack();
				}
			}
		}
		return instance;
	}

	/**
	 * Finishes the activity unless it is already finishing, then drops it from the list; null is
	 * ignored.
	 */
	public void finish2(Activity activity) {
		if (activity != null) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
			activities.remove(activity);
		}
	}

	public void finishOthers(Class cls) {
		Iterator<Activity> iterator = activities.iterator(); // 遍历容器里的activity，finish掉
		while (iterator.hasNext()) {
			Activity activity = iterator.next();
			// Only an exact class match survives, so subclasses of cls are finished too; removal
			// goes through the iterator so the list can shrink during the loop.
			if (!activity.getClass().equals(cls)) {
				activity.finish();
				iterator.remove();
			}
		}

	}

	public boolean isTopActivity(Context context, String activity) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Reads only the first running task, and its top class name is matched by substring, so a
		// short name can match several classes.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		Loggers.debugLogger.debug("Test", "target activity = " + activity);
		Loggers.debugLogger.debug("Test", "isTopActivity = "+cn.getClassName());
		boolean isTop = cn.getClassName().contains(activity);
		Loggers.debugLogger.debug("Test", "isTop = "+isTop);
		return isTop;
	}

	public Activity getTopActivity() {
		// An empty list gives null.
		int activityNum = activities.size();
		if (!activities.isEmpty()) {
			Activity activity = activities.get(activityNum - 1);
			return activity;
		}
		return null;
	}

	public void push(Activity activity) {
		activities.add(activity);
	}

	// 结束所有Activity
	public void finishAll() {
		int size = activities.size();
		for (int i = 0; i < size; i++) {
			if (null != activities.get(i)) {
				activities.get(i).finish();
			}
		}
		activities.clear();
	}

	public void finishAllSafely(){
		// An exception thrown while finishing is printed and swallowed, and in that case the list
		// is not cleared.
		try {
			finishAll();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
