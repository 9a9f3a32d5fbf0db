/*
 * Stand-in for the Flurry analytics agent (an ad and analytics service, not
 * rebuilt): it only keeps whether a session is open.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent
{
	static String sessionKey;

	public static void onStartSession(Context context, String apiKey)
	{
		sessionKey = apiKey;
	}

	public static void onEndSession(Context context)
	{
		sessionKey = null;
	}
}
