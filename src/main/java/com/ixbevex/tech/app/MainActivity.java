/*
 * Bridges the native engine and the Android activity. The engine calls showKeyboard and
 * showMessageBox from any thread, and both move onto the UI thread before touching views.
 * QueueNativeRunnable hands work to the subclass's game-view thread. Lifecycle callbacks keep a
 * process-wide foreground flag and forward to Chartboost when it is enabled. Activity results go
 * to the shared store first.
 */
package com.ixbevex.tech.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.ixbevex.tech.AndroidKeyboardInput;
import com.ixbevex.tech.Facebook;
import com.ixbevex.tech.NativeDelegate;

import unnamed.MessageBox;
import unnamed.MessageBoxEvent;
import unnamed.MessageBoxListener;
import unnamed.NativeResponseHandler;

/**
 * The activity the engine talks to: keyboard, message box, game-view tasks and the ad and store
 * hooks of the lifecycle.
 */
public abstract class MainActivity extends Activity implements MessageBoxListener
{
	public Chartboost chartboost;
	/**
	 * Guards every Chartboost call below; while false, chartboost may stay unset and the start,
	 * stop and destroy hooks skip it.
	 */
	public boolean chartboostEnabled = false;
	public View activeView;
	public AndroidKeyboardInput keyboardInput;

	/**
	 * Static, so one flag serves every instance: true from onResume until the next onPause, and
	 * read through isAppInForeground.
	 */
	private static boolean foreground = false;

	/** Message 5 (MSG_EXIT_APP) closes the activity. */
	public final Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Any other what value is ignored.
			if (msg.what == 5)
				finish();
		}
	};

	protected abstract FrameLayout getRootLayout();

	/**
	 * Subclasses supply the thread for engine work; QueueNativeRunnable forwards to it unchanged.
	 */
	protected abstract void runOnGameView(Runnable r);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		keyboardInput = new AndroidKeyboardInput(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (chartboostEnabled) chartboost.onStart(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		foreground = true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		foreground = false;
	}

	@Override
	protected void onStop()
	{
		// Chartboost stops before super.onStop, mirroring onStart where it starts after
		// super.onStart.
		if (chartboostEnabled) chartboost.onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		if (chartboostEnabled) chartboost.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The store sees the result first; Facebook gets it only when no store was created or
		// handleActivityResult returns false, e.g. for a request code other than the store's
		// purchase code.
		if (MainApplication.billingSystem == null || !MainApplication.billingSystem.handleActivityResult(requestCode, resultCode, data))
			Facebook.onActivityResult(this, requestCode, resultCode, data);
	}

	public static boolean isAppInForeground()
	{
		return foreground;
	}

	public void QueueNativeRunnable(Runnable r)
	{
		runOnGameView(r);
	}

	public AndroidKeyboardInput getKeyboard()
	{
		return keyboardInput;
	}

	/**
	 * Opens the text box for the engine; the entered text goes back through NativeResponseHandler.
	 */
	public void showKeyboard(final String prompt, final String text, final int inputtype, final boolean password, final boolean filterAlnum, final boolean filterAscii, final boolean multiline, final int maxLength, final int alignment, final boolean tapOut, final long idCallback)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// A new NativeResponseHandler is added on every call, before the box is shown.
				keyboardInput.addCompletionListener(new NativeResponseHandler(MainActivity.this));
				keyboardInput.show(prompt, text, inputtype, password, filterAlnum, filterAscii, multiline, maxLength, alignment, tapOut, idCallback, getRootLayout());
			}
		});
	}

	/**
	 * Shows a message box; the clicked button reaches that box's delegate.
	 */
	public void showMessageBox(final String title, final String message, final String okButton, final String cancelButton, final NativeDelegate delegate)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				new MessageBox(MainActivity.this, 0, title, message, okButton, cancelButton, new MessageBoxListener()
				{
					@Override
					public void MessageBoxClicked(MessageBoxEvent evt)
					{
						// With a null delegate the click is dropped; otherwise evt.positive and
						// the button id, as text, go to the engine.
						if (delegate != null)
							delegate.invoke(evt.positive, String.valueOf(evt.buttonId));
					}
				});
			}
		});
	}

	/** Each box reports to its own listener (showMessageBox); the activity takes no box's click. */
	@Override
	public void MessageBoxClicked(MessageBoxEvent evt)
	{
	}
}
