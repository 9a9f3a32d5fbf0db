/*
 * Checks that message boxes and local broadcasts reach native code. A button click calls that
 * box's own delegate, and one broadcast action has its NativeDelegate extra invoked. The other
 * action brings the launch activity forward with the new-task flag.
 */
package com.ixbevex.spelltorn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixbevex.tech.AndroidUtils;
import com.ixbevex.tech.NativeDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxAndBroadcastTest
{
	/**
	 * JUnit builds a new instance per test, so each test gets its own created activity.
	 */
	private final ActivityController<spelltorn> controller = Robolectric.buildActivity(spelltorn.class).create();
	private final spelltorn game = controller.get();

	/** The engine's box has only its OK button, cannot be dismissed, and OK reaches that box's delegate. */
	@Test
	public void messageBoxClickReachesTheEngine()
	{
		game.showMessageBox("Title", "Message", "OK", "Cancel", new NativeDelegate(3));
		game.showMessageBox("Second", "Other", "OK", null, new NativeDelegate(5));
		// Runs whatever the two showMessageBox calls left queued on the main thread.
		ShadowLooper.idleMainLooper();
		// Index 0 is the first box, the one with delegate 3.
		AlertDialog box = (AlertDialog) ShadowAlertDialog.getShownDialogs().get(0);
		assertEquals("Message", shadowOf(box).getMessage().toString());
		assertFalse(shadowOf(box).isCancelable());
		assertEquals("OK", box.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("", box.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Cleared after the boxes are up, so only the click's calls remain.
		NativeCalls.clear();
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The positive button gives buttonId 0 and evt.positive true.
		assertEquals("native: NativeDelegate(3, true, 0)\n", NativeCalls.textWithoutRendering());
	}

	/** A local event hands its delegate to the engine on the render thread; the second brings the game to the front. */
	@Test
	public void localBroadcastsReachTheGameEventReceiver() throws Exception
	{
		controller.start().resume();
		NativeCalls.clear();
		AndroidUtils.BroadcastLocal(new Intent("rjEkt4WF6R9TS9DrwTqe").putExtra("Y5xNuWnU3OmeH5vOKV9i", new NativeDelegate(4)));
		// MainApplication's filter lists only two actions, so this one reaches no receiver.
		AndroidUtils.BroadcastLocal(new Intent("unregistered"));
		ShadowLooper.idleMainLooper();
		assertTrue(NativeCalls.await("native: NativeDelegate(4, true, null)\n"));

		AndroidUtils.BroadcastLocal(new Intent("7cPtCOasiSAYMshuQBgf"));
		ShadowLooper.idleMainLooper();
		Intent front = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(spelltorn.class.getName(), front.getComponent().getClassName());
		// ActionHandler.execute adds FLAG_ACTIVITY_NEW_TASK to the launch intent.
		assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
