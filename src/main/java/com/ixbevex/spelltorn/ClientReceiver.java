/*
 * Broadcast receiver whose onReceive ignores every intent it gets and takes no action.
 */
package com.ixbevex.spelltorn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ClientReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context ctx, Intent intent)
    {
    }

}
