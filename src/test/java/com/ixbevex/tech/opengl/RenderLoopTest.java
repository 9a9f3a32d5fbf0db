package com.ixbevex.tech.opengl;

import static org.junit.Assert.*;

import android.graphics.PixelFormat;
import android.view.MotionEvent;

import com.ixbevex.spelltorn.NativeCalls;
import com.ixbevex.spelltorn.spelltorn;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RenderLoopTest
{
	/**
	 * The render thread that resume starts: splash twice, the renderer's start, then frames at the
	 * reported size; pause and resume; tasks; only bit 2 of a render result closes; destroy stops it.
	 * Frames come in the thread's own time: order and presence are checked, never counts.
	 */
	@Test
	public void renderThreadDrawsPausesResumesRunsTasksAndStops() throws Exception
	{
		NativeCalls.clear();
		ActivityController<spelltorn> game = Robolectric.buildActivity(spelltorn.class).create().start().resume().visible();
		XLOpenGLView view = (XLOpenGLView) game.get().activeView;
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 8, 6);
		assertTrue(NativeCalls.await("native: NativeGFXrender(8, 6) = 0"));
		String text = NativeCalls.text();
		int splash = text.indexOf("native: NativeGFXsplashscreen(");
		int splash2 = text.indexOf("native: NativeGFXsplashscreen(", splash + 1);
		int init = text.indexOf("native: NativeGFXinit(");
		assertTrue(text, 0 <= splash && splash < splash2 && splash2 < init && init < text.indexOf("native: NativeGFXrender(8, 6)"));

		NativeCalls.clear();
		game.pause();
		assertTrue(NativeCalls.text().contains("native: NativeGFXMakeTwoXLContextCurrent(-1)\n"));
		game.resume();
		assertTrue(NativeCalls.await("native: NativeGFXMakeTwoXLContextCurrent(" + view.startResult + ")\n"));

		FutureTask<String> task = new FutureTask<>(() -> Thread.currentThread().getName());
		game.get().QueueNativeRunnable(task);
		assertEquals("OpenGL Thread", task.get(10, TimeUnit.SECONDS));

		System.setProperty("spelltorn.render", "5");
		assertTrue(NativeCalls.await("native: NativeGFXrender(8, 6) = 5"));
		ShadowLooper.idleMainLooper();
		assertFalse(game.get().isFinishing());
		System.setProperty("spelltorn.render", "6");
		assertTrue(NativeCalls.await("native: NativeGFXrender(8, 6) = 6"));
		// a frame is reported before it posts its finish: the next frame follows that post
		NativeCalls.clear();
		assertTrue(NativeCalls.await("native: NativeGFXrender(8, 6) = 6"));
		System.clearProperty("spelltorn.render");
		ShadowLooper.idleMainLooper();
		assertTrue(game.get().isFinishing());

		// The activity's destroy ends the process: the view's own destroy stops the thread.
		NativeCalls.clear();
		view.destroy();
		assertTrue(NativeCalls.text().endsWith("native: NativeGFXMakeTwoXLContextCurrent(-1)\n"));
	}

	/** A second move within 16 ms is dropped; a cancel reports 0, 0; an outside touch stays the view's. */
	@Test
	public void touchesReachTheEngine()
	{
		XLOpenGLView view = (XLOpenGLView) Robolectric.buildActivity(spelltorn.class).create().get().activeView;
		NativeCalls.clear();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE })
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 20, 0));
		assertEquals("native: NativeINPtouch(0, 10.0, 20.0, 1)\nnative: NativeINPtouch(0, 10.0, 20.0, 0)\nnative: NativeINPtouch(0, 10.0, 20.0, 2)\nnative: NativeINPtouch(0, 0.0, 0.0, 3)\n", NativeCalls.text());
	}
}
