/*
 * Push-message service that gives its base class the sender id from MainApplication and passes
 * each incoming message straight to the base handler.
 */
package com.ixbevex.spelltorn;

import android.content.Context;
import android.content.Intent;

import com.ixbevex.tech.GCMIntentServiceGameBase;
import com.ixbevex.tech.app.MainApplication;

public class GCMIntentService extends GCMIntentServiceGameBase {
	
	public GCMIntentService() { super(MainApplication.senderId); }
	
	@Override
	public void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
	}
}
