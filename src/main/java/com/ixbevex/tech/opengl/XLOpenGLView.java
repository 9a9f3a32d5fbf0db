/*
 * Sets up EGL in the constructor: the display, its initialisation and one matching config. The
 * window surface is created and destroyed as the SurfaceHolder reports it, and its size is
 * recorded on each change. A RenderThread does the drawing: resume starts or wakes it, and pause
 * and destroy forward to it. The static getters expose the view's EGL, surface and queue state to
 * code outside the class, and the final methods route to the subclass's abstract hooks.
 */
package com.ixbevex.tech.opengl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.EGL14;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import unnamed.RenderThread;

/**
 * A SurfaceView with its own EGL surface, drawn by a RenderThread: splash frames, then the
 * renderer's start, then one frame after another. Tasks given to runTask run on that thread.
 */
public abstract class XLOpenGLView extends SurfaceView implements SurfaceHolder.Callback
{
	public int glVersion;
	public EGLContext eglContext;
	public EGLConfig eglConfig;
	public int startResult;

	private EGL10 egl;
	private EGLDisplay eglDisplay;
	private EGLSurface eglSurface;
	private int surfaceWidth;
	private int surfaceHeight;
	private long minFrameTime = 16;
	/**
	 * Concurrent because runTask may be called from any thread while the same queue is shared
	 * through getEventQueue.
	 */
	private final Queue eventQueue = new ConcurrentLinkedQueue();
	private RenderThread renderThread;

	public XLOpenGLView(Context context, int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize, int glVersion, boolean translucent)
	{
		super(context);
		this.glVersion = glVersion;
		if (translucent)
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);

		egl = (EGL10)EGLContext.getEGL();
		eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		egl.eglInitialize(eglDisplay, new int[2]);
		// Key, value pairs closed by EGL_NONE; the renderable type is the ES1 bit for glVersion 0
		// or 1 and the ES2 bit otherwise, e.g. glVersion 3 asks for ES2.
		int[] spec = {
			EGL10.EGL_RED_SIZE, redSize, EGL10.EGL_GREEN_SIZE, greenSize, EGL10.EGL_BLUE_SIZE, blueSize,
			EGL10.EGL_ALPHA_SIZE, alphaSize, EGL10.EGL_DEPTH_SIZE, depthSize, EGL10.EGL_STENCIL_SIZE, stencilSize,
			EGL10.EGL_RENDERABLE_TYPE, glVersion < 2 ? EGL14.EGL_OPENGL_ES_BIT : EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		// Only the first matching config is taken; if eglChooseConfig fails, eglConfig stays null.
		if (egl.eglChooseConfig(eglDisplay, spec, configs, 1, new int[1]))
			eglConfig = configs[0];
	}

	protected abstract void onSplash(int width, int height);
	protected abstract int onInit(int width, int height);
	protected abstract boolean onRender(int width, int height);
	protected abstract void onDestroy();
	protected abstract void makeContextCurrent(int context);

	public static EGL10 getEgl(XLOpenGLView view) { return view.egl; }
	public static EGLDisplay getEglDisplay(XLOpenGLView view) { return view.eglDisplay; }
	public static EGLSurface getEglSurface(XLOpenGLView view) { return view.eglSurface; }
	public static int getSurfaceWidth(XLOpenGLView view) { return view.surfaceWidth; }
	public static int getSurfaceHeight(XLOpenGLView view) { return view.surfaceHeight; }
	public static long getMinFrameTime(XLOpenGLView view) { return view.minFrameTime; }
	public static Queue getEventQueue(XLOpenGLView view) { return view.eventQueue; }

	public final void drawInitFrame(int width, int height) { onSplash(width, height); }
	public final int startRenderer(int width, int height) { return onInit(width, height); }
	public final void drawFrame(int width, int height) { onRender(width, height); }
	/**
	 * Pausing passes -1 to makeContextCurrent; notifyRenderer passes the caller's context number
	 * through unchanged.
	 */
	public final void pauseRenderer() { makeContextCurrent(-1); }
	public final void notifyRenderer(int context) { makeContextCurrent(context); }

	/**
	 * Starts the render thread, or wakes the paused one.
	 */
	public void resume()
	{
		// A live thread is only asked to render again, so repeated resume calls start no second
		// thread; a thread that has ended, e.g. after an uncaught exception, is replaced by a new
		// one.
		if (renderThread != null && renderThread.isAlive())
		{
			renderThread.requestRender();
			return;
		}
		renderThread = new RenderThread(this);
		renderThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			@Override
			public void uncaughtException(Thread t, Throwable e)
			{
				// The failure is only logged; no new thread starts until the next resume.
				Log.w("XLOpenGLView", "render thread stopped: " + e.getMessage());
			}
		});
		renderThread.start();
	}

	public void pause()
	{
		if (renderThread != null && renderThread.isAlive())
			renderThread.pauseRendering();
	}

	public void destroy()
	{
		if (renderThread != null && renderThread.isAlive())
			renderThread.stopRendering();
		// onDestroy runs even when no render thread was ever started.
		onDestroy();
	}

	public void runTask(Runnable r)
	{
		eventQueue.add(r);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Built from the display and config chosen in the constructor.
		eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, holder, null);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		surfaceWidth = width;
		surfaceHeight = height;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		egl.eglDestroySurface(eglDisplay, eglSurface);
		// Cleared so getEglSurface reports no surface until surfaceCreated makes a new one.
		eglSurface = null;
	}
}
