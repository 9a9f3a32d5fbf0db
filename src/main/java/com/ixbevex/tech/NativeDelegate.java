package com.ixbevex.tech;

import java.io.Serializable;

/**
 * A callback object of the native engine; it travels in intents, so it is Serializable.
 */
public class NativeDelegate implements Serializable
{
	private final long nativePointer;

	public NativeDelegate(long nativePointer)
	{
		this.nativePointer = nativePointer;
	}

	public void invoke()
	{
		invoke(true, null);
	}

	public void invoke(boolean success, String result)
	{
		NativeInvoke(nativePointer, success, result);
	}

	public void onAdFinished(boolean completed, int callbackId)
	{
		invoke(completed, String.valueOf(callbackId));
	}

	private static native void NativeInvoke(long nativePointer, boolean success, String result);
}
