/*
 * Holds one process-wide stack of open activities so that any code can finish a single activity,
 * every instance of a class, all but one class, or everything at once. BaseActivity pushes itself
 * in onCreate and removes itself in onDestroy, and finishAll and exitApp clear the whole stack in
 * one step.
 */
package com.fennotix.user.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityStack {
	private static ActivityStack instance;
	public static boolean isFinishingAll = false;

	private ActivityStack() {
	}

	private Stack<Activity> activities = new Stack<Activity>();

	/**
	 * Created lazily on the first call and kept for the life of the process.
	 */
	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public int size() {
		return activities.size();
	}

	public void push(Activity activity) {
		activities.add(activity);
	}

	public void remove(Activity activity) {
		activities.remove(activity);
	}

	public Activity peek() {
		// Returns the most recently pushed activity; Stack.lastElement throws
		// NoSuchElementException when the stack is empty.
		return activities.lastElement();
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			activity.finish();
		}
	}

	public void finishActivitiesOfClass(Class<?> cls) {
		// 遍历副本，finishActivity 会修改栈
		for (Activity a : new ArrayList<Activity>(activities)) {
			// Exact class match, so instances of subclasses of cls are not finished.
			if (a.getClass().equals(cls)) {
				finishActivity(a);
			}
		}
	}

	public void finishAll() {
		int size = activities.size();
		for (int i = 0; i < size; i++) {
			if (null != activities.get(i)) {
				activities.get(i).finish();
			}
		}
		activities.clear();
	}

	/**
	 * finishOthers
	 *
	 * @param activity
	 */
	public void finishOthers(Activity activity) {
		int size = activities.size();
		for (int i = 0; i < size; i++) {
			// Compares class names, so every instance of the given activity's class survives, not
			// just that instance; finished entries stay in the stack until their own onDestroy
			// removes them.
			if (null != activities.get(i) && !activities.get(i).getClass().getName().equals(activity.getClass().getName())) {
				activities.get(i).finish();
			}
		}
	}

	/**
	 * finishOthersExcept
	 *
	 * @param clazz
	 */
	public void finishOthersExcept(Class clazz) {
		int size = activities.size();
		for (int i = 0; i < size; i++) {
			if (null != activities.get(i) && !activities.get(i).getClass().getName().equals(clazz.getName())) {
				activities.get(i).finish();
			}
		}
	}

	/**
	 * exitApp
	 */
	public void exitApp() {
		// isFinishingAll reads true only for the duration of this finishAll call.
		isFinishingAll = true;
		finishAll();
		isFinishingAll = false;
	}
}
