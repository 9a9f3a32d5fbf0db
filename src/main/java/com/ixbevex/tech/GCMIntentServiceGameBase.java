/*
 * Connects the app to Google Cloud Messaging and sends each pushed message either to the system
 * notification tray or to native code. RegisterGCM checks the device and stores the game activity
 * class and the vibrate permission in static fields. It then either hands a stored registration id
 * to native code at once or starts a registration whose result arrives later through onRegistered.
 * onMessage reads the message, title, data and local extras. While MainActivity is not in the
 * foreground it posts a notification that reopens the game activity; otherwise it passes the
 * values straight to NDKwrapper. RegisterGCM must run before any message arrives, because
 * onMessage reads both static fields it sets.
 */
package com.ixbevex.tech;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.ixbevex.tech.app.MainActivity;
import com.ixbevex.tech.app.NDKwrapper;

import unnamed.GameResources;

public abstract class GCMIntentServiceGameBase extends GCMBaseIntentService
{
	private static final String LOG_TAG = "GCMIntentServiceGameBase";
	/**
	 * Set by RegisterGCM from the package manager; onMessage adds vibration to the notification
	 * defaults only when it is true.
	 */
	protected static Boolean	HAS_VIBRATE_PERIMISSION;
	/**
	 * Activity class that a tapped notification opens; set by RegisterGCM.
	 */
	protected static Class mGameClass;
	public GCMIntentServiceGameBase(String senderID)
	{
		super(senderID);
	}

	@Override
	public void onRegistered(Context context, String registrationId)
	{
		NativeRegisterDevice(registrationId);
	}

	@Override
	public void onUnregistered(Context context, String registrationId)
	{
		NativeUnregisterDevice(registrationId);
	}

	@Override
	public void onError(Context context, String errorId)
	{
	}
	
	public static void RegisterGCM(Application pApplication, String pSenderId, Class pGameClass)
	{
		HAS_VIBRATE_PERIMISSION = (pApplication.getPackageManager().checkPermission("android.permission.VIBRATE", pApplication.getPackageName()) == PackageManager.PERMISSION_GRANTED);
		
		mGameClass = pGameClass;
		
		// Throws UnsupportedOperationException on devices below API 8 or without the Google
		// services framework package, so callers must be ready to catch it.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
		{
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
		PackageManager manager = pApplication.getPackageManager();
		try
		{
			manager.getPackageInfo("com.google.android.gsf", 0);
		}
		catch( PackageManager.NameNotFoundException e1 )
		{
			throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
		}

		GCMRegistrar.checkDevice(pApplication);

		final String regId = GCMRegistrar.getRegistrationId( pApplication );

		// When no id is stored, a new registration is requested and the native side learns the id
		// later through onRegistered rather than here.
		if( regId.equals("") )
		{
			final String[] gpApisProjectNumber = { pSenderId };

			// Clears any stale stored id before asking for a new one under the given sender id.
			GCMRegistrar.clearRegistrationId(pApplication);
			GCMRegistrar.register( pApplication, gpApisProjectNumber );
		}
		else
		{
			NativeRegisterDevice(regId);
		}
	}

	@Override
	public void onMessage(Context pContext, Intent pIntent)
	{
		final String message = pIntent.getStringExtra("message");
		final String title = pIntent.getStringExtra("title");
		final String data = pIntent.getStringExtra("data");
		final String pLocal = pIntent.getStringExtra("local");
		
		if(MainActivity.isAppInForeground() == false)
		{
			NotificationManager notificationManager = (NotificationManager)pContext.getSystemService(Context.NOTIFICATION_SERVICE);
	
			
			Intent lNotificationIntent = new Intent(pContext, mGameClass);
			String myURI = "http://notification?message=" + Uri.encode(message) + "&title=" + Uri.encode(title) + "&data=" + Uri.encode(data);
			if( pLocal != null )
			{
				myURI += "&local=true";
			}
	
			lNotificationIntent.setData(Uri.parse(myURI));
			// Reuses an existing instance of the game activity, which receives the intent through
			// onNewIntent, and clears any activities above it.
			lNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	
			PendingIntent pendingIntent = PendingIntent.getActivity(pContext, 0, lNotificationIntent, 0);
			int defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;

			if ( HAS_VIBRATE_PERIMISSION )
					{
						defaults = defaults | Notification.DEFAULT_VIBRATE;
					}

			Bitmap icon = BitmapFactory.decodeResource(pContext.getResources(), GameResources.notificationIcon);



			// build notification
			NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(GameResources.notificationIcon)
					.setLargeIcon(icon)
					.setWhen(System.currentTimeMillis())
					.setContentTitle(title)
					.setContentText(message)
					.setTicker(title)
					.setNumber(count)
					.setDefaults(defaults)
					.setAutoCancel(true)
					.setPriority(NotificationCompat.PRIORITY_HIGH)
					.setContentIntent(pendingIntent);



			// Using count as the id gives each notification its own entry, so a new one never
			// replaces an earlier one still shown.
			notificationManager.notify(count, notifyBuilder.build());
			count++;
		}
		else
		{
			// A non-null local extra, whatever its value, marks the message as local; the
			// notification path encodes the same fact as local=true.
			boolean lIsLocal = pLocal != null;
			NDKwrapper.NativeAPPOnMessage(title, message, data, lIsLocal);
		}
	}
	
	/**
	 * Notification id and badge number. It rises by one for each notification posted and restarts
	 * at 0 when the process restarts, because it is static.
	 */
	protected static int count = 0;

	// native functions
	public static native void NativeRegisterDevice(final String deviceID);
	public static native void NativeUnregisterDevice(final String deviceID);
}
