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
}
