package com.ixbevex.tech.opengl;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.ixbevex.spelltorn.NativeCalls;
import com.ixbevex.spelltorn.spelltorn;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RenderLoopTest
{
	/** Android-all has no EGL: each resume starts the render thread, which reports and stops. */
	@Test
	public void renderThreadStopsWithoutEglAndFramesCloseOnBit2()
	{
		ActivityController<spelltorn> game = Robolectric.buildActivity(spelltorn.class).create().start().resume();
		game.pause().resume();
		List<LogItem> logs = ShadowLog.getLogsForTag("XLOpenGLView");
		int n = logs.size();
		assertTrue(logs.get(n - 2).msg.startsWith("render thread stopped: Could not initialize class javax.microedition.khronos.egl."));
		assertTrue(logs.get(n - 1).msg.startsWith("render thread stopped: Could not initialize class javax.microedition.khronos.egl."));

		// The frames the loop draws, driven here: splash, init, render; only bit 2 closes.
		XLOpenGLView view = (XLOpenGLView) game.get().activeView;
		NativeCalls.clear();
		System.setProperty("spelltorn.render", "5");
		view.drawInitFrame(8, 6);
		assertEquals(1, view.startRenderer(8, 6));
		view.drawFrame(8, 6);
		view.pauseRenderer();
		view.notifyRenderer(1);
		ShadowLooper.idleMainLooper();
		assertFalse(game.get().isFinishing());
		System.setProperty("spelltorn.render", "6");
		view.drawFrame(8, 6);
		System.clearProperty("spelltorn.render");
		ShadowLooper.idleMainLooper();
		assertTrue(game.get().isFinishing());
		assertEquals("native: NativeGFXsplashscreen(8, 6)\nnative: NativeGFXinit(8, 6)\nnative: NativeGFXrender(8, 6) = 5\n"
			+ "native: NativeGFXMakeTwoXLContextCurrent(-1)\nnative: NativeGFXMakeTwoXLContextCurrent(1)\nnative: NativeGFXrender(8, 6) = 6\n", NativeCalls.text());
		game.pause();
	}

	/** A second move within 16 ms is dropped; a cancel reports 0, 0. */
	@Test
	public void touchesReachTheEngine()
	{
		XLOpenGLView view = (XLOpenGLView) Robolectric.buildActivity(spelltorn.class).create().get().activeView;
		NativeCalls.clear();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL })
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 20, 0));
		assertEquals("native: NativeINPtouch(0, 10.0, 20.0, 1)\nnative: NativeINPtouch(0, 10.0, 20.0, 0)\nnative: NativeINPtouch(0, 10.0, 20.0, 2)\nnative: NativeINPtouch(0, 0.0, 0.0, 3)\n", NativeCalls.text());
	}
}
