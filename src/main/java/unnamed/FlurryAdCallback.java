/*
 * Relays the outcome of a Flurry ad to a NativeDelegate: a completed video reports success and a
 * closed ad reports failure, both tagged with the stored callback id. setCallback must run first,
 * because until it does the delegate is null and every event is dropped.
 */
package unnamed;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdType;
import com.ixbevex.tech.NativeDelegate;

public final class FlurryAdCallback implements FlurryAdListener
{
	NativeDelegate del = null;
	int callbackId = 0;
	
	public final void setCallback(int id, NativeDelegate callback)
	{
		del = callback;
		callbackId = id;
	}
	
	/**
	 * Every ad offered by the SDK is allowed, whatever its space or type.
	 */
	@Override
	public final boolean shouldDisplayAd(String adSpace, FlurryAdType adType)
	{
		return true;
	}
	
	@Override
	public final void onAdClosed(String adSpace)
	{
		if (del != null)
		{
			del.onAdFinished(false, callbackId);
		}
	}
	
	@Override
	public final void onApplicationExit(String adSpace) {}

	@Override
	public final void onRendered(String adSpace) {}

	@Override
	public final void onRenderFailed(String adSpace) {}

	@Override
	public final void spaceDidReceiveAd(String adSpace) {}

	@Override
	public final void spaceDidFailToReceiveAd(String adSpace) {}

	@Override
	public final void onAdClicked(String adSpace) {}

	@Override
	public final void onAdOpened(String adSpace) {}

	/**
	 * Reports true, unlike onAdClosed, which reports false.
	 */
	@Override
	public final void onVideoCompleted(String adSpace)
	{
		if (del != null)
		{
			del.onAdFinished(true, callbackId);
		}
	}
}
