/*
 * Tracks created activities in a stack whose top is the most recent. Callers can read the current
 * page, finish one page, unwind to a given class, or close all pages.
 */
package com.jalmerel.www.base;

import android.app.Activity;

import java.util.Stack;

/**
 * 已创建的 Activity 栈。BaseActivity 在 onCreate 加入、onDestroy 移除。
 */
public class ActivityManager {

    private static ActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    /**
     * Creation is lazy and synchronized, while the stack operations below are not synchronized.
     */
    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 栈顶(最后创建)的 Activity。
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 从栈中移除，未结束的同时结束它。
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removal comes before finish. A later remove call for the same activity finds nothing
            // and changes nothing.
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束栈顶以上直到 cls 的 Activity；cls 本身保留。栈中没有 cls 时全部结束。
     */
    public void popToActivity(Class<?> cls) {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.lastElement();
            // Matching uses the exact class, so a subclass of cls does not stop the unwinding.
            if (activity.getClass().equals(cls)) {
                break;
            }
            // finishActivity removes the top each time, so the stack shrinks on every pass and the
            // loop ends.
            finishActivity(activity);
        }
    }

    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }
}
