/*
 * Runs the spelltorn activity through Robolectric and checks, from the printed native calls and
 * the root layout, that lifecycle and key events reach the engine.
 */
package com.ixbevex.spelltorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTest
{
	@Before
	public void setUp()
	{
		// Each test reads only the calls it causes.
		NativeCalls.clear();
	}

	@Test
	public void startsResumesAndPausesThroughTheEngine()
	{
		assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
		ActivityController<spelltorn> controller = Robolectric.buildActivity(spelltorn.class).create().start().resume();
		FrameLayout root = controller.get().findViewById(R.id.root_layout);
		// Resuming adds one child to the root layout, and stopping removes it again.
		assertEquals(1, root.getChildCount());
		assertTrue(NativeCalls.text().contains("native: NativeAPPresume"));

		controller.pause().stop();
		assertEquals(0, root.getChildCount());
		assertTrue(NativeCalls.text().contains("native: NativeAPPpause"));
	}

	@Test
	public void exitMessageClosesTheActivity()
	{
		ActivityController<spelltorn> controller = Robolectric.buildActivity(spelltorn.class).create().start().resume();
		spelltorn activity = controller.get();
		activity.handler.sendEmptyMessage(spelltorn.MSG_EXIT_APP);
		// The handler uses the main looper, so the message runs only once that looper is idled.
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		controller.pause();
	}

	@Test
	public void keysGoToTheEngineExceptSystemKeys()
	{
		ActivityController<spelltorn> controller = Robolectric.buildActivity(spelltorn.class).create().start().resume();
		spelltorn activity = controller.get();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// 4 is KEYCODE_BACK and 29 is KEYCODE_A, each sent with meta state 0; back reaches the
		// engine, while volume up (24) does not.
		assertTrue(NativeCalls.text().contains("native: NativeINPkey(down, 4, 0)"));
		assertTrue(NativeCalls.text().contains("native: NativeINPkey(up, 29, 0)"));
		assertTrue(!NativeCalls.text().contains("NativeINPkey(down, 24"));
		controller.pause();
	}
}
