package com.ixbevex.spelltorn;

import android.graphics.PixelFormat;

import com.ixbevex.tech.opengl.XLOpenGLView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start under Robolectric, its Android host: the app is created from the manifest,
 * then the launcher activity runs create, start, resume, pause, stop and destroy. Once it is
 * shown, the game view is told its surface size, so the render thread draws frames at that size.
 * The engine stand-in prints each call it receives; onDestroy ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	public static void main(String[] args)
	{
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		ActivityController<spelltorn> controller = Robolectric.buildActivity(spelltorn.class);
		System.out.println("start: create, start, resume");
		controller.create().start().resume().visible();
		// The window system's part: Robolectric calls no holder callbacks, so the shown view gets its size here.
		XLOpenGLView view = (XLOpenGLView) controller.get().activeView;
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 800, 480);
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		System.out.println("start: pause, stop");
		controller.pause().stop();
		System.out.println("start: destroy");
		controller.destroy();
	}
}
