package com.cynoria.chebao;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用程序Activity管理: the screens register here as they are created, so that AppExit can close
 * them all.
 */
public class AppManager {

	/**
	 * Activities stay referenced here until finishActivity or AppExit removes them.
	 */
	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈 (from onCreate)
	 */
	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * 移出指定的Activity (from onDestroy)
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			if (activityStack != null) {
				// The activity is removed from the stack even when it is already finishing.
				activityStack.remove(activity);
			}
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 退出应用程序: finishes every registered screen.
	 */
	public void AppExit(Context context) {
		if (activityStack != null) {
			// finish() does not remove entries from the stack, so indexing stays valid during the
			// loop. The stack is cleared afterwards.
			for (int i = 0; i < activityStack.size(); i++) {
				if (activityStack.get(i) != null) {
					activityStack.get(i).finish();
				}
			}
			activityStack.clear();
		}
	}
}
