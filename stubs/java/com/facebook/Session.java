/*
 * Stand-in for the Facebook SDK's session (a sign-in service, not rebuilt).
 * No sign-in service is reachable, so no session ever opens: each open ends in
 * CLOSED_LOGIN_FAILED, and the session stays the active, closed one.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class Session
{
    public interface StatusCallback
    {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;
    private SessionState state = SessionState.CREATED;
    private StatusCallback callback;

    public static Session getActiveSession()
    {
        return activeSession;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback)
    {
        return open(callback);
    }

    public static Session openActiveSessionWithAccessToken(Context context, AccessToken accessToken, StatusCallback callback)
    {
        return open(callback);
    }

    private static Session open(StatusCallback callback)
    {
        // Both openers ignore their activity, token and login flag and end at once in
        // CLOSED_LOGIN_FAILED, where the SDK would log in or use the token.
        activeSession = new Session();
        activeSession.callback = callback;
        activeSession.change(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("no sign-in service"));
        return activeSession;
    }

    private void change(SessionState newState, Exception exception)
    {
        state = newState;
        if (callback != null)
            callback.call(this, state, exception);
    }

    public final boolean isOpened()
    {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public final String getAccessToken()
    {
        return null;
    }

    public final Date getExpirationDate()
    {
        return null;
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    public final void closeAndClearTokenInformation()
    {
        change(SessionState.CLOSED, null);
    }
}
