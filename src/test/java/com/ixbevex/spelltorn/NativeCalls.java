package com.ixbevex.spelltorn;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Collects what the engine stand-in prints ("native: ...") while a test runs, and still prints it.
 */
public final class NativeCalls
{
	private static final ByteArrayOutputStream seen = new ByteArrayOutputStream();

	static
	{
		final PrintStream console = System.out;
		System.setOut(new PrintStream(seen, true)
		{
			@Override
			public void println(String line)
			{
				console.println(line);
				super.println(line);
			}
		});
	}

	/** Forgets the calls seen so far. */
	public static synchronized void clear()
	{
		seen.reset();
	}

	public static synchronized String text()
	{
		return seen.toString();
	}

	/** The calls seen so far, less those of the render thread (NativeGFX...), which it makes meanwhile. */
	public static String textWithoutRendering()
	{
		return text().replaceAll("native: NativeGFX.*\n", "");
	}

	/** Waits, for at most ten seconds, until the call is seen; the render thread makes it in its own time. */
	public static boolean await(String call) throws InterruptedException
	{
		for (int i = 0; i < 500 && !text().contains(call); i++)
			Thread.sleep(20);
		return text().contains(call);
	}
}
