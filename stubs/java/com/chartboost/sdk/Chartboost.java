/*
 * Stand-in for the Chartboost ad SDK (an ad service, not rebuilt): one shared
 * instance that follows the activity it is set up for and shows no ads.
 */
package com.chartboost.sdk;

import android.app.Activity;

public final class Chartboost
{
	private static final Chartboost shared = new Chartboost();

	private Activity activity;

	public static Chartboost sharedChartboost()
	{
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, Object delegate)
	{
		this.activity = activity;
	}

	public void onStart(Activity activity)
	{
	}

	public void onStop(Activity activity)
	{
	}

	public void onDestroy(Activity activity)
	{
		if (this.activity == activity) this.activity = null;
	}
}
