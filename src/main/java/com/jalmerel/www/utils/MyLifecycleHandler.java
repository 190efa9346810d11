/*
 * Tracks whether the app is visible by counting activity starts, stops, resumes and pauses in
 * static counters. The app counts as visible while started exceeds stopped, and as in the
 * foreground while resumed exceeds paused. Each stop records the time. A resume more than 30
 * minutes after the last stop, or after this handler was created if nothing has stopped yet, sets
 * a flag. The flag stays set until resetThreshold is called.
 */
package com.jalmerel.www.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jalmerel.shoespedometer.utils.Log;
import com.jalmerel.www.log.DebugLog;

import java.util.Date;

public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks
{
	private static final String TAG = MyLifecycleHandler.class.getSimpleName();
	private static int resumed = 0;
	private static int paused = 0;
	private static int started = 0;
	private static int stopped = 0;
	private static boolean beyondThreshold = false;
	private Date lastDate = new Date();

	public static boolean isApplicationVisible()
	{
		// The counters only ever grow, so this comparison stays meaningful only while every start
		// is eventually matched by a stop.
		boolean isVisible = started > stopped;
		if (isVisible)
		{
			Log.i(TAG, "可见");
		} else
		{
			Log.i(TAG, "不可见");
		}
		return isVisible;
	}

	public static boolean isApplicationInForeground()
	{
		boolean isForeground = resumed > paused;
		if (isForeground)
		{
			Log.i(TAG, "前台");
		} else
		{
			Log.i(TAG, "后台");
		}
		return isForeground;
	}

	public static boolean ifBeyondThreshold()
	{
		return beyondThreshold;
	}

	public static void resetThreshold()
	{
		beyondThreshold = false;
	}

	@Override
	public void onActivityCreated(final Activity activity, final Bundle savedInstanceState)
	{

	}

	@Override
	public void onActivityDestroyed(final Activity activity)
	{

	}

	@Override
	public void onActivityResumed(Activity activity)
	{
		++resumed;
		Date d = new Date();
		if (d.getTime() - lastDate.getTime() > 30 * 60 * 1000)
		{
			DebugLog.e("more than 30m background");
			beyondThreshold = true;
		}
	}

	@Override
	public void onActivityPaused(Activity activity)
	{
		++paused;
		DebugLog.w("application is in foreground: " + (resumed > paused));
	}

	@Override
	public void onActivitySaveInstanceState(final Activity activity, final Bundle outState)
	{

	}

	@Override
	public void onActivityStarted(Activity activity)
	{
		++started;
	}

	@Override
	public void onActivityStopped(Activity activity)
	{
		++stopped;
		DebugLog.w("application is visible: " + (started > stopped));
		lastDate = new Date();
	}
}
