/*
 * Schedules local notifications as AlarmManager broadcasts to the GCM receiver, shaped like push
 * messages with an extra marking them local. Each message gets an increasing request code from a
 * counter kept in preferences. scheduleMessage returns that code so cancelMessage can cancel that
 * one message, and cancelAllMessages walks every code from the counter down, each time rebuilding
 * a matching PendingIntent.
 */
package com.ixbevex.tech;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMBroadcastReceiver;

import java.util.Calendar;

public class AndroidLocalMessage {

	public static int scheduleMessage(String title, String message, String data, int seconds) {
		String strLocal = "true";

		Context ctx = AndroidUtils.GetApplicationContext();
        Calendar cal = Calendar.getInstance();
        // seconds is added to the current time; a value of 60 sets the alarm one minute from now.
        cal.add(Calendar.SECOND, seconds);
        

        Intent intent = new Intent(ctx, GCMBroadcastReceiver.class);
        // The alarm targets the GCM receiver with the GCM receive action, the same path a push
        // takes; the local extra set to "true" marks it as scheduled on the device.
        intent.setAction("com.google.android.c2dm.intent.RECEIVE");

        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("data", data);
        intent.putExtra("local", strLocal);
        
        int _id = nextMessageId();
        // The request code is the new id, so each message gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT would refresh only the extras of one that already has the same id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, _id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        
        return _id;
	}
	
	public static void cancelAllMessages() {
		
		synchronized (AndroidLocalMessage.class) {
			final SharedPreferences settings = AndroidUtils.getPreferences();
			// The counter is not reset here, so ids of later messages keep counting up from it.
			int last_id = settings.getInt("LAST_LOCAL_MESSAGE_ID", 0);
			
	        Context ctx = AndroidUtils.GetApplicationContext();
	        Intent intent = new Intent(ctx, GCMBroadcastReceiver.class);
	        intent.setAction("com.google.android.c2dm.intent.RECEIVE");
			
			// Walks request codes from last_id down to 1, the ids nextMessageId gave. For example,
			// a counter of 3 cancels 3, 2 and 1.
			while (last_id > 0) {
        
		        // PendingIntent matching ignores extras, so this bare intent with the same
		        // receiver, action and request code matches the scheduled one.
		        PendingIntent pi = PendingIntent.getBroadcast(ctx, last_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		        pi.cancel();			
				--last_id;
			}
		}
	}
	
	public static void cancelMessage(int id) {
        Context ctx = AndroidUtils.GetApplicationContext();
        Intent intent = new Intent(ctx, GCMBroadcastReceiver.class);
        intent.setAction("com.google.android.c2dm.intent.RECEIVE");

        // An id that scheduleMessage never returned yields a new PendingIntent, which is cancelled
        // straight away.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        pi.cancel();

	}
	
	private static int nextMessageId() {
		// The counter is read, incremented and stored under the class lock, so concurrent
		// schedules get distinct ids; the first id is 1, because the stored default is 0.
		synchronized (AndroidLocalMessage.class) {
			final SharedPreferences settings = AndroidUtils.getPreferences();
			int last_id = settings.getInt("LAST_LOCAL_MESSAGE_ID", 0);
			
			 final SharedPreferences.Editor editor = settings.edit();
			 editor.putInt("LAST_LOCAL_MESSAGE_ID", last_id + 1);
			 
			 AndroidUtils.applyEditor(editor);
			
			return last_id + 1;
		}
	}
}
