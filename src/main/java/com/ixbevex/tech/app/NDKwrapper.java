/*
 * Declares the native entry points, bound to the library MainApplication loads, for app lifecycle,
 * input and graphics calls.
 */
package com.ixbevex.tech.app;

/**
 * The calls into the native engine that the activity, the view and the services make.
 */
public class NDKwrapper
{
	public static native void NativeAPPresume();
	public static native void NativeAPPpause();
	public static native void NativeAPPOnMessage(String title, String message, String data, boolean local);
	public static native void NativeAPPjavaResponse(int type, byte[] data);

	public static native void NativeINPkey(boolean down, int keyCode, int metaState);
	public static native void NativeINPtouch(int pointerId, float x, float y, int action);

	/**
	 * The graphics calls take the current surface width and height; NativeGFXinit and
	 * NativeGFXrender also return a value to the caller.
	 */
	public static native void NativeGFXsplashscreen(int width, int height);
	public static native int NativeGFXinit(int width, int height);
	public static native long NativeGFXrender(int width, int height);
	public static native void NativeGFXMakeTwoXLContextCurrent(int context);
}
