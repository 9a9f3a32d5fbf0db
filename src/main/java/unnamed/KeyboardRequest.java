/*
 * Holds one finished keyboard entry: its source input, the entered text and whether it was
 * cancelled.
 */
package unnamed;

import com.ixbevex.tech.AndroidKeyboardInput;

public final class KeyboardRequest
{
	public AndroidKeyboardInput input = null;
	public String text = null;
	public boolean cancelled = false;
	
	public KeyboardRequest(AndroidKeyboardInput input, String text, boolean cancelled)
	{
		this.input = input;
		this.text = text;
		this.cancelled = cancelled;
	}
}
