package com.ixbevex.tech.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixbevex.tech.AndroidUtils;
import com.ixbevex.tech.Facebook;
import com.ixbevex.tech.GCMIntentServiceGameBase;
import com.ixbevex.tech.services.billing.BillingSystem;

import unnamed.GameEventReceiver;
import unnamed.LocalBroadcastHelper;

/**
 * Loads the native engine and sets up the shared services once per process.
 */
public class MainApplication extends Application
{
	public static String senderId;

	static BillingSystem billingSystem;
	private static Activity currentActivity;

	protected final Class gcmServiceClass;
	protected final Class activityClass;
	protected final int appCode;
	protected final String libraryName;

	public MainApplication(String senderId, Class gcmServiceClass, Class activityClass, int appCode, String libraryName)
	{
		MainApplication.senderId = senderId;
		this.gcmServiceClass = gcmServiceClass;
		this.activityClass = activityClass;
		this.appCode = appCode;
		this.libraryName = libraryName;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		System.loadLibrary(libraryName);
		AndroidUtils.initialize(this);

		IntentFilter filter = new IntentFilter("rjEkt4WF6R9TS9DrwTqe");
		filter.addAction("7cPtCOasiSAYMshuQBgf");
		LocalBroadcastHelper.getInstance(this).registerReceiver(new GameEventReceiver(), filter);

		try
		{
			GCMIntentServiceGameBase.RegisterGCM(this, senderId, activityClass);
		}
		catch (UnsupportedOperationException e)
		{
			// No push service on this device; the game runs without it.
		}
	}

	/**
	 * A launcher start of an activity that is not the task root only brings the running task
	 * forward, so that activity finishes at once.
	 */
	public static boolean checkLaunch(Activity activity)
	{
		Intent intent = activity.getIntent();
		if (!activity.isTaskRoot() && intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
				&& intent.hasCategory(Intent.CATEGORY_LAUNCHER))
		{
			activity.finish();
			return false;
		}
		return true;
	}

	public static void setCurrentActivity(Activity activity)
	{
		currentActivity = activity;
		AndroidUtils.setActivityContext(activity);
		Facebook.setActivity(activity);
	}

	/**
	 * Starts the store once, with the current activity.
	 */
	public static void initialize()
	{
		if (billingSystem == null)
		{
			billingSystem = new BillingSystem(currentActivity);
			billingSystem.initialize();
		}
	}
}
