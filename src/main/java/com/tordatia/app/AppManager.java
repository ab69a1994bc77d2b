/*
 * Tracks live activities through lifecycle callbacks so all of them can be finished at once. Each
 * created activity is pushed on the stack and removed when destroyed; the other callbacks do
 * nothing.
 */
package com.tordatia.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

/**
 * 管理应用中打开的Activity, 退出时一次关闭全部
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {
	private static AppManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	/**
	 * Lazily creates the single instance; synchronized so two first callers cannot create two.
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			// An activity already finishing is skipped, so calling this twice finishes nothing
			// twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared at once rather than waiting for each onActivityDestroyed; the later remove of an
		// absent activity simply finds nothing.
		activityStack.clear();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activityStack.add(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		activityStack.remove(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
