/*
 * Describes a dialog button press: the MessageBox it came from, a button id and whether the button
 * was positive.
 */
package unnamed;

import java.util.EventObject;

public final class MessageBoxEvent extends EventObject
{
	final MessageBox owner;
	
	public int buttonId;
	public boolean positive;
	
	public MessageBoxEvent(MessageBox owner, Object source, int buttonId, boolean positive)
	{
		super(source);
		this.owner=owner;
		
		this.buttonId=buttonId;
		this.positive=positive;
	}
}
