/*
 * Stand-in for the GCM client library's intent service (not served by any
 * registry): takes the push service's intents, handed on by the broadcast
 * receiver: a registration answer (id, unregistration or error) or a message.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
    protected GCMBaseIntentService(String senderId)
    {
        super("GCMIntentService-" + senderId);
    }

    public abstract void onRegistered(Context context, String registrationId);

    public abstract void onUnregistered(Context context, String registrationId);

    public abstract void onError(Context context, String errorId);

    public abstract void onMessage(Context context, Intent intent);

    @Override
    protected final void onHandleIntent(Intent intent)
    {
        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(action))
        {
            String regId = intent.getStringExtra("registration_id");
            if (regId != null)
            {
                GCMRegistrar.setRegistrationId(this, regId);
                onRegistered(this, regId);
            }
            else if (intent.getStringExtra("unregistered") != null)
            {
                String oldId = GCMRegistrar.getRegistrationId(this);
                GCMRegistrar.setRegistrationId(this, "");
                onUnregistered(this, oldId);
            }
            else
            {
                onError(this, intent.getStringExtra("error"));
            }
        }
        else if ("com.google.android.c2dm.intent.RECEIVE".equals(action))
        {
            onMessage(this, intent);
        }
    }
}
