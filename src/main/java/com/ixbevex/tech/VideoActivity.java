/*
 * Plays one video in its own activity and reports the end to native code through a NativeDelegate.
 * queueStart, on the UI thread, packs the video name and options into an explicit intent for this
 * class. onCreate reads those extras, builds a centred VideoView with an optional MediaController
 * and starts playback. Completion, the back key, or a touch once the ignore period has passed
 * (when touch closing is on) each invoke the delegate, if one was given, and then close the
 * activity.
 */
package com.ixbevex.tech;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener, View.OnTouchListener
{
	private VideoView 		videoView;
	private MediaController mediaController;
	private NativeDelegate 	finishedDelegate;
	private boolean 		touchCloses;
	private int				ignoreTouchesMilliseconds;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	Bundle lBundle = getIntent().getExtras();
    	if (lBundle == null) 
    	{
    		// Without extras there is no video to play, so the activity closes at once.
    		finish();
    	}
    	else 
    	{
	    	super.onCreate(savedInstanceState);
			// Must come before setContentView, or the window feature cannot be applied.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			boolean lFullscreen = lBundle.getBoolean("Fullscreen", false);
			
			boolean lTouchCloses = lBundle.getBoolean("TouchCloses", false);
			// This key must stay spelled exactly as queueStart writes it, or the value silently
			// falls back to 0.
			int		lIgnoreTouchesMilliseconds = lBundle.getInt("IgnoreTouchesMilleseconds", 0);
				
	    	if( lFullscreen )
	    	{
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        }
	        else
	        {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        }
			
			touchCloses = lTouchCloses;
			ignoreTouchesMilliseconds = lIgnoreTouchesMilliseconds;
			LinearLayout lLinearLayout = new LinearLayout(this);
			lLinearLayout.setOrientation(LinearLayout.VERTICAL);
	        LayoutParams lLinearLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	        
	        lLinearLayout.setGravity( Gravity.CENTER );
	        
	        mediaController = new MediaController(this);
			videoView = new VideoView(this);
			videoView.setMediaController(mediaController);
			videoView.setOnCompletionListener(this);
			videoView.setOnTouchListener(this);
			// With controls off, the controller is hidden and detached so that touches on the
			// video never bring it up.
			if( lBundle.getBoolean("AllowControls", true) == false )
			{
				mediaController.hide();
				videoView.setMediaController(null);
			}
	        lLinearLayout.addView(videoView);
	        setContentView(lLinearLayout, lLinearLayoutParams);
	        
	        // Null when queueStart was given no delegate, which the callbacks below check for.
	        finishedDelegate = (NativeDelegate)lBundle.getSerializable("FinishedDelegate");
	        Uri lUri=Uri.parse(lBundle.getString("VideoName"));
	        videoView.setVideoURI( lUri );
	        videoView.requestFocus();
	        
	        videoView.start();
    	}
    }
    
    @Override
    public void onBackPressed() 
    {
    	if (finishedDelegate != null)
    	{
    		finishedDelegate.invoke();
    	}
    	finish();
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) 
    {
    	if (finishedDelegate != null)
    	{
    		finishedDelegate.invoke();
    	}
    	finish();
    }
    
    @Override
	public boolean onTouch(View v, MotionEvent event) 
	{
    	// Before the ignore period ends, touches are consumed and do nothing. Example: with 2000
    	// ms, a touch at 1500 ms is swallowed, while one at 2500 ms closes the activity when
    	// touchCloses is set.
    	if( videoView.getCurrentPosition() >= ignoreTouchesMilliseconds )
    	{
	    	if( touchCloses )
	    	{
	        	// A tap sends a down and an up; only the first calls the delegate.
	        	if (finishedDelegate != null && !isFinishing())
	        	{
	        		finishedDelegate.invoke();
	        	}
	        	finish();
	    	}
	    	else
	    	{
	    		// Not consumed, so the VideoView handles the touch itself, for example to show its
	    		// controls.
	    		return false;
	    	}
    	}
    	return true;
	}

	public static void queueStart(final Activity pActivity, final String pVideoName, final boolean pFullScreen, final NativeDelegate pFinishedDelegate, final boolean pTouchCloses, final int pIgnoreTouchesMilliseconds, final boolean pAllowControls, final boolean fullscreenEx)
    {
    	// A null activity means nothing is started and no delegate is invoked.
    	if( pActivity != null )
    	{
	        pActivity.runOnUiThread(new Runnable() 
	        {
	            @Override
	            public final void run() 
	            {
	            	Intent lVideoIntent = new Intent();
	            	// Targets this class by name inside the caller's package, so the intent only
	            	// reaches this activity.
	            	lVideoIntent.setClassName(pActivity.getPackageName(), "com.ixbevex.tech.VideoActivity");
	            	
	            	lVideoIntent.putExtra("VideoName", pVideoName);
	            	lVideoIntent.putExtra("Fullscreen", pFullScreen);
	            	lVideoIntent.putExtra("TouchCloses", pTouchCloses);
	            	lVideoIntent.putExtra("IgnoreTouchesMilleseconds", pIgnoreTouchesMilliseconds);
	            	lVideoIntent.putExtra("AllowControls", pAllowControls);
	            	lVideoIntent.putExtra("FullscreenAsLetterbox", fullscreenEx);
	            	// The delegate is added only when given; onCreate then reads null for it.
	            	if( pFinishedDelegate != null )
	            	{
	            		lVideoIntent.putExtra("FinishedDelegate", pFinishedDelegate );
	            	}
	            	
	            	pActivity.startActivity(lVideoIntent);
	            }
	        });
    	}
    }
}
