/*
 * Stand-in for the Flurry ad SDK (an ad service, not rebuilt). No ad server is
 * reached: a fetch within a started session makes the space ready at once, one
 * without a session fails; a display of a ready space runs the whole ad as a
 * completed video (opened, rendered, completed, closed) on the listener.
 */
package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class FlurryAds
{
	private static FlurryAdListener listener;
	private static final Set<String> ready = new HashSet<String>();
	private static final Map<String, String> cookies = new HashMap<String, String>();

	public static void setAdListener(FlurryAdListener adListener)
	{
		listener = adListener;
	}

	public static void fetchAd(Context context, String adSpace, ViewGroup container, FlurryAdSize size)
	{
		if (FlurryAgent.sessionKey != null) {
			ready.add(adSpace);
			if (listener != null) listener.spaceDidReceiveAd(adSpace);
		} else if (listener != null) {
			listener.spaceDidFailToReceiveAd(adSpace);
		}
	}

	public static boolean isAdReady(String adSpace)
	{
		return ready.contains(adSpace);
	}

	public static void displayAd(Context context, String adSpace, ViewGroup container)
	{
		if (!ready.remove(adSpace) || listener == null) return;
		if (!listener.shouldDisplayAd(adSpace, FlurryAdType.VIDEO_TAKEOVER)) return;
		listener.onAdOpened(adSpace);
		listener.onRendered(adSpace);
		listener.onVideoCompleted(adSpace);
		listener.onAdClosed(adSpace);
	}

	public static void clearUserCookies()
	{
		cookies.clear();
	}

	public static void setUserCookies(Map<String, String> userCookies)
	{
		cookies.putAll(userCookies);
	}
}
