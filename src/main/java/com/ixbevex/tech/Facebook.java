/*
 * Connects the Facebook SDK session to callbacks in native code through static state. setActivity
 * and RegisterNativeDelegates must run before Login or LoginByAccessToken, because both the
 * session calls and the status callback use those fields. Every session state change stores the
 * token and expiry date, then reports success and a state name to the registered delegate.
 * SendRequest opens the app-request dialog on the UI thread and reports its outcome to a delegate
 * passed per call.
 */
package com.ixbevex.tech;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import java.net.URLEncoder;
import java.util.Date;

public class Facebook
{
	static Date expirationDate;
	static Activity activity;
	static NativeDelegate nativeDelegate;
	static String accessToken;

    /**
     * States not matched below leave stateStr null. Success means only that the SDK passed no
     * exception.
     */
    private static Session.StatusCallback statusCallback = new Session.StatusCallback() {
        @Override
        public final void call(Session session, SessionState state, Exception exception) {
        	String stateStr = null;
        	if (state == SessionState.CREATED) {
        		stateStr = "CREATED";
        	} else if (state == SessionState.CREATED_TOKEN_LOADED) {
        		stateStr = "CREATED_TOKEN_LOADED";
        	} else if (state == SessionState.OPENING) {
        		stateStr = "OPENING";
        	} else if (state == SessionState.OPENED) {
        		stateStr = "OPENED";
        	} else if (state == SessionState.OPENED_TOKEN_UPDATED) {
        		stateStr = "OPENED_TOKEN_UPDATED";
        	} else if (state == SessionState.CLOSED_LOGIN_FAILED) {
        		stateStr = "CLOSED_LOGIN_FAILED";
        	} else if (state == SessionState.CLOSED) {
        		stateStr = "CLOSED";
        	}

        	accessToken = session.getAccessToken();
        	
        	expirationDate = session.getExpirationDate();

            nativeDelegate.invoke((exception == null), stateStr);
        }
    };

	/**
	 * Must be forwarded from the hosting activity so the SDK can finish a login flow that used
	 * another activity.
	 */
	public static void onActivityResult(Activity a, int requestCode, int resultCode, Intent data)
	{
		Session session = Session.getActiveSession();
		if (session != null)
		{
			session.onActivityResult(a, requestCode, resultCode, data);
		}
	}
	
	public static void RegisterNativeDelegates(Object[] args)
	{
		// Only the first element is used; a null or empty array leaves the previous delegate in
		// place.
		if(args != null && args.length != 0)
			nativeDelegate = (NativeDelegate)args[0];
	}

	public static void setActivity(Activity a)
	{
		activity = a;
	}
	
	public static String getAccessToken()
	{
		return accessToken;
	}
	
	public static long getExpirationDate()
	{
		// Milliseconds since the epoch, taken from the date stored by the last status callback.
		return expirationDate.getTime();
	}

	public static void Login(boolean allowLoginUi)
	{
		Session.openActiveSession(activity, allowLoginUi, statusCallback);
	}
	
	public static void LoginByAccessToken(String token, long expDate)
	{
		Date expDateDate = new Date(expDate);
    	// 0 means no expiry, so a null date goes to the SDK; for example, 1000 becomes one second
    	// after the epoch.
    	if(expDate == 0)
    	{
    		expDateDate = null;
    	}
    	
        AccessToken accessToken =
                AccessToken.createFromExistingAccessToken(token, expDateDate, null, null, null);
        
        Session.openActiveSessionWithAccessToken(activity, accessToken, statusCallback); 
	}
	
	public static void Logout()
	{
	    Session session = Session.getActiveSession();

	    if (session != null)
	    {
	        session.closeAndClearTokenInformation();
	    }
	}

	public static void SendRequest(String message, String[] params, final String[] to, Object nativeObject)
	{
		final NativeDelegate delegate = (NativeDelegate)nativeObject;
		
		Session session = Session.getActiveSession();
		if(session != null)
		{			
			Bundle parameters = new Bundle();
			parameters.putString("message", message);
			
			// Neither to nor params may be null; empty arrays simply omit the field.
			if(to.length>0)
			{
				parameters.putString("to", TextUtils.join(",", to));
			}
			
			if(params.length>0)
			{
				String data = "";
				boolean first = true;
			    // params holds key/value pairs, so its length must be even, or params[i+1] runs
			    // past the end. For example, {"a","1","b","x y"} becomes "a=1,b=x+y".
			    for (int i = 0; i < params.length; i += 2) 
			    {
			    	if(!first)
			    	{
			    		data += ",";
			    	}
			    	data += URLEncoder.encode(params[i]) + "=" + URLEncoder.encode(params[i+1]);
			    	
			    	first = false;
			    }
				   
				parameters.putString("data", data);
			}
			
		    
		    final Session activeSession = session;
			final Bundle bundle = parameters;
			// The dialog is built and shown on the UI thread because SendRequest may be called
			// from another thread.
			activity.runOnUiThread(new Runnable() 
			{
	            @Override
	            public void run() 
	            {
	            	WebDialog requestsDialog = (
	        			new WebDialog.Builder(activity,
		                    activeSession,
		                    "apprequests",
		                    bundle)
							.setOnCompleteListener(
								new WebDialog.OnCompleteListener()
								{
									public void onComplete(Bundle values, FacebookException error)
									{
										// Any error or a missing request id reports false with an
										// empty string; only a returned request id reports true.
										if (error != null)
										{
											if (error instanceof FacebookOperationCanceledException)
												delegate.invoke(false, "");
											else
												delegate.invoke(false, "");
										}
										else
										{
											final String requestId = values.getString("request");
											
											if (requestId != null)
											{
												delegate.invoke(true, requestId);
											}
											else
											{
												delegate.invoke(false, "");
											}
										}
									}									
								}
							)).build();
	            	
	            	// Fullscreen is set on the window before show so the dialog opens with it.
	            	requestsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

	            	requestsDialog.show();
	            }
	        });
		}
	}
}
