/*
 * Keeps the application context and the currently resumed activity in static fields. Code that has
 * no Context of its own, such as requests and the recorder, uses them to reach system services,
 * and push handling uses them to hand fresh data to the screen the user is looking at. init must
 * run before getAppContext, toClipboard or refreshVisibleActivity, since those read the fields
 * directly. After init, a lifecycle tracker keeps visibleActivity current.
 */
package norratix.groups_only;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import norratix.groups_only.interfaces.GPSActivity;

/**
 * Process-wide holder for the groups app: the application context and the activity on screen.
 * It is not the Application; AndroidApplication.onCreate calls init once.
 */
public class App
{
	private static Context appContext = null;
	
	/**
	 * The resumed activity, null between its onPause and the next onResume.
	 */
	private static Activity visibleActivity = null;
	
	/**
	 * Stores the application context and, when it is an Application, follows which activity is
	 * resumed.
	 */
	public static void init(Context context)
	{
		// The application context is stored rather than the caller's, so no Activity is held for
		// the life of the process. The fallback covers a context whose getApplicationContext
		// returns null.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		
		if (appContext instanceof Application)
		{
			((Application) appContext).registerActivityLifecycleCallbacks(new VisibleActivityTracker());
		}
	}
	
	public static Context getAppContext()
	{
		return appContext;
	}
	
	/**
	 * Must be called on the main thread. When the visible activity's class name is one of
	 * activityClassNames, its refresh(data) is called and its result returned; otherwise true,
	 * so the caller shows a notification.
	 */
	public static boolean refreshVisibleActivity(String[] activityClassNames, GCMIntentService.RefreshData data)
	{
		// Read once into a local so the type check, the name checks and the call all use the same
		// activity.
		Activity visible = visibleActivity;
		
		if (visible instanceof GPSActivity)
		{
			for (String name : activityClassNames)
			{
				// The match is on the exact runtime class name, so a subclass of a listed activity
				// is not refreshed and the method falls through to true.
				if (visible.getClass().getName().equals(name))
				{
					return ((GPSActivity) visible).refresh(data);
				}
			}
		}
		
		return true;
	}
	
	public static void toClipboard(String text)
	{
		// appContext is null until init has run, so this needs init first.
		ClipboardManager clipboard = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}
	
	private static class VisibleActivityTracker implements Application.ActivityLifecycleCallbacks
	{
		@Override
		public void onActivityResumed(Activity activity)
		{
			visibleActivity = activity;
		}
		
		@Override
		public void onActivityPaused(Activity activity)
		{
			// The activity is compared first because the next screen's resume can arrive before
			// the old one's pause; clearing blindly would forget the newer screen.
			if (visibleActivity == activity) visibleActivity = null;
		}
		
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
		
		@Override
		public void onActivityStarted(Activity activity) { }
		
		@Override
		public void onActivityStopped(Activity activity) { }
		
		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
		
		@Override
		public void onActivityDestroyed(Activity activity) { }
	}
}
