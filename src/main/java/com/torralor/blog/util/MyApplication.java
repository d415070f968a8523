/*
 * Keeps a static reference to the application object, set in onCreate, and a list of registered
 * activities so exit() can finish them together.
 */
package com.torralor.blog.util;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;
import android.app.Application;

/**
 * The application object (named in the manifest). It keeps the activities that register with
 * addActivity, so exit() can close them all at once.
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	private List<Activity> activities = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set here so getInstance returns the object the system created rather than a plain one.
		instance = this;
	}

	/**
	 * Returns the running application. Before the system has created it (no onCreate yet), a
	 * plain instance holds the activity list instead.
	 */
	public static synchronized MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	/**
	 * 添加Activity到容器中
	 */
	public void addActivity(Activity activity) {
		// Duplicates are kept. Nothing here removes an activity that finishes on its own; only
		// exit empties the list.
		activities.add(activity);
	}

	/**
	 * 结束容器中所有的Activity。The process keeps running; the list is emptied.
	 */
	public void exit() {
		for (Activity activity : activities) {
			// Skips activities that are already finishing.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
