/*
 * Stand-in for the platform's push registration service (a sign-in host, not
 * rebuilt). It takes REGISTER and UNREGISTER requests and answers the app with
 * a REGISTRATION broadcast: a new id for a numeric sender (project number),
 * INVALID_SENDER otherwise.
 */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.UUID;

public class GCMServer extends Service
{
    @Override
    public int onStartCommand(Intent request, int flags, int startId)
    {
        String app = ((PendingIntent)request.getParcelableExtra("app")).getCreatorPackage();
        Intent answer = new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(app);
        String sender = request.getStringExtra("sender");
        if ("com.google.android.c2dm.intent.UNREGISTER".equals(request.getAction()))
            answer.putExtra("unregistered", app);
        else if (sender != null && sender.matches("[0-9]+(,[0-9]+)*"))
            answer.putExtra("registration_id", UUID.randomUUID().toString());
        else
            answer.putExtra("error", "INVALID_SENDER");
        sendBroadcast(answer);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
