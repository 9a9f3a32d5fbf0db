package unnamed;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdType;
import com.ixbevex.tech.NativeDelegate;

/**
 * Reports the end of an ad to the delegate. A completed video reports true and a closed ad reports
 * false, both with the id from setCallback.
 */
public final class FlurryAdCallback implements FlurryAdListener
{
	NativeDelegate del = null;
	int callbackId = 0;
	
	/**
	 * Replaces any earlier delegate and id; until this is called, events are ignored.
	 */
	public final void setCallback(int id, NativeDelegate callback)
	{
		del = callback;
		callbackId = id;
	}
	
	@Override
	public final boolean shouldDisplayAd(String arg0, FlurryAdType arg1)
	{
		// Every ad offered is displayed.
		return true;
	}
	
	@Override
	public final void onAdClosed(String arg0)
	{
		if (del != null)
		{
			del.onAdFinished(false, callbackId);
		}
	}
	
	@Override
	public final void onApplicationExit(String arg0) {}

	@Override
	public final void onRendered(String arg0) {}

	@Override
	public final void onRenderFailed(String arg0) {}

	@Override
	public final void spaceDidReceiveAd(String arg0) {}

	@Override
	public final void spaceDidFailToReceiveAd(String arg0) {}

	@Override
	public final void onAdClicked(String arg0) {}

	@Override
	public final void onAdOpened(String arg0) {}

	@Override
	public final void onVideoCompleted(String arg0)
	{
		if (del != null)
		{
			del.onAdFinished(true, callbackId);
		}
	}
}
