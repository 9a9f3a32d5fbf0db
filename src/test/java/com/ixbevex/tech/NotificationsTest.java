/*
 * Checks local scheduled messages and push messages against Robolectric's alarm, notification and
 * service shadows. Setup installs the Google services framework package that push registration
 * expects. It leaves the game created but paused, so messages become notifications until a test
 * resumes the game; then they go to the engine instead. runServices plays the platform's part by
 * starting each queued service intent until none is left. The call log shows what reached the
 * engine.
 */
package com.ixbevex.tech;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gcm.GCMServer;
import com.ixbevex.spelltorn.GCMIntentService;
import com.ixbevex.spelltorn.NativeCalls;
import com.ixbevex.spelltorn.spelltorn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class NotificationsTest
{
	final Application app = RuntimeEnvironment.getApplication();
	final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	final NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	ActivityController<spelltorn> game;

	@Before
	public void setUp()
	{
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		shadowOf(app.getPackageManager()).installPackage(gsf);
		// The game was in front and went to the background.
		game = Robolectric.buildActivity(spelltorn.class).create().start().resume().pause();
		NativeCalls.clear();
	}

	/** Runs the started services as the platform would: the push server, then the app's GCM service. */
	void runServices()
	{
		ShadowLooper.idleMainLooper();
		// Each pass takes the next started service intent. One with no component is meant for the
		// push server, which is built and started directly. Any other goes to the app's GCM intent
		// service. The looper runs after each one, so intents those services start are picked up
		// by the same loop.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ShadowLooper.idleMainLooper())
			if (i.getComponent() == null)
				Robolectric.buildService(GCMServer.class, i).create().startCommand(0, 1);
			else
				Robolectric.buildIntentService(GCMIntentService.class, i).create().handleIntent();
	}

	void push(String title, String message)
	{
		// The receive broadcast is limited to the app's package and carries title, message and
		// data extras.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("title", title).putExtra("message", message).putExtra("data", "d"));
		runServices();
	}

	CharSequence lastText()
	{
		// Reads the text of the newest notification.
		return shadowOf(notes).getAllNotifications().get(shadowOf(notes).size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	@Test
	public void localMessageFiresAsNotificationAndCancels()
	{
		AndroidLocalMessage.scheduleMessage("Quest", "Come back", "d", 60);
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The alarm is due 60 s, that is 60000 ms, after scheduling, with 2 s of slack for the
		// time the call takes.
		assertEquals(System.currentTimeMillis() + 60000, alarm.getTriggerAtMs(), 2000);
		alarms.fireAlarm(alarm);
		// Services started by the fired alarm must run before the notification can be read.
		runServices();
		assertEquals("Come back", lastText());

		// scheduleMessage returns the id that cancelMessage takes; cancelling one message leaves
		// the other's pending intent live.
		int one = AndroidLocalMessage.scheduleMessage("A", "a", "d", 60);
		AndroidLocalMessage.scheduleMessage("B", "b", "d", 60);
		AndroidLocalMessage.cancelMessage(one);
		assertTrue(shadowOf(alarms.getScheduledAlarms().get(0).operation).isCanceled());
		assertFalse(shadowOf(alarms.getScheduledAlarms().get(1).operation).isCanceled());
		// cancelAllMessages also cancels the message that is left.
		AndroidLocalMessage.cancelAllMessages();
		assertTrue(shadowOf(alarms.getScheduledAlarms().get(1).operation).isCanceled());
	}

	@Test
	public void pushRegistersNotifiesOrReachesTheEngineAndUnregisters()
	{
		// Registering with a sender id runs the push server, which issues a registration id; the
		// engine is told that id through NativeRegisterDevice.
		GCMIntentServiceGameBase.RegisterGCM(app, "1234", spelltorn.class);
		runServices();
		String id = GCMRegistrar.getRegistrationId(app);
		assertTrue(NativeCalls.text().contains("native: NativeRegisterDevice(" + id + ")"));

		// While the game is paused, the push becomes a notification.
		push("T", "in background");
		assertEquals("in background", lastText());
		game.resume();
		// Once the game is resumed, the push goes to the engine marked as push and posts no
		// notification, so the count stays at 1.
		push("T", "in front");
		assertEquals(1, shadowOf(notes).size());
		assertTrue(NativeCalls.text().contains("native: NativeAPPOnMessage(T, in front, d, push)"));
		game.pause();

		// After unregistering, the engine is told NativeUnregisterDevice with the old id, and the
		// stored id is empty.
		Intent unregister = new Intent("com.google.android.c2dm.intent.UNREGISTER").setPackage("com.google.android.gsf")
				.putExtra("app", PendingIntent.getBroadcast(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		app.startService(unregister);
		runServices();
		assertTrue(NativeCalls.text().contains("native: NativeUnregisterDevice(" + id + ")"));
		assertEquals("", GCMRegistrar.getRegistrationId(app));
	}

	@Test
	public void registrationErrorKeepsNoIdAndAStoredIdIsNotAskedAgain()
	{
		// The app's placeholder sender id is refused by the push server.
		GCMIntentServiceGameBase.RegisterGCM(app, "YOUR_GCM_SENDER_ID", spelltorn.class);
		runServices();
		// A refused registration stores no id, so the engine is never told of one.
		assertEquals("", GCMRegistrar.getRegistrationId(app));
		assertFalse(NativeCalls.text().contains("NativeRegisterDevice"));

		GCMIntentServiceGameBase.RegisterGCM(app, "1234", spelltorn.class);
		runServices();
		// With an id already stored, registering again starts no service and tells the engine the
		// stored id at once.
		NativeCalls.clear();
		GCMIntentServiceGameBase.RegisterGCM(app, "1234", spelltorn.class);
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(NativeCalls.text().contains("native: NativeRegisterDevice(" + GCMRegistrar.getRegistrationId(app) + ")"));
	}

	@Test
	public void localMarkAndFieldsOfAMessage()
	{
		// The message holds an ampersand and a title= part, which must stay inside the message
		// parameter rather than split off as a new one.
		AndroidLocalMessage.scheduleMessage("Q", "x&title=y", "d", 1);
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		runServices();
		// The notification's content intent carries message, title and a local flag in the query
		// of its data URI.
		Intent open = shadowOf(shadowOf(notes).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals("x&title=y", open.getData().getQueryParameter("message"));
		assertEquals("Q", open.getData().getQueryParameter("title"));
		assertEquals("true", open.getData().getQueryParameter("local"));

		// With the game in front, a fired local message reaches the engine marked local instead.
		game.resume();
		AndroidLocalMessage.scheduleMessage("Q", "m", "d", 1);
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		runServices();
		game.pause();
		assertTrue(NativeCalls.text().contains("native: NativeAPPOnMessage(Q, m, d, local)"));
	}
}
