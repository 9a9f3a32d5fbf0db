/*
 * Stand-in for the GCM client library's registrar (not served by any registry):
 * asks the push registration service for an id and keeps the id it answers.
 */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class GCMRegistrar
{
    static final String GSF_PACKAGE = "com.google.android.gsf";

    /**
     * Checks that the device has the push service.
     */
    public static void checkDevice(Context context)
    {
        try
        {
            context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
        }
    }

    /**
     * Forgets the stored id before a new registration.
     */
    public static void clearRegistrationId(Context context)
    {
        setRegistrationId(context, "");
    }

    public static void register(Context context, String[] senderIds)
    {
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
        intent.setPackage(GSF_PACKAGE);
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        intent.putExtra("sender", TextUtils.join(",", senderIds));
        context.startService(intent);
    }

    public static String getRegistrationId(Context context)
    {
        return preferences(context).getString("regId", "");
    }

    static void setRegistrationId(Context context, String regId)
    {
        preferences(context).edit().putString("regId", regId).apply();
    }

    private static SharedPreferences preferences(Context context)
    {
        return context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
    }
}
