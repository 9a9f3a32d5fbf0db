package unnamed;

import java.util.EventListener;

/**
 * Called on the thread that built and showed the dialog.
 */
public interface MessageBoxListener extends EventListener
{
	/*\
	 *Called after the 'OK' or 'Cancel' button of the dialog was clicked
	 *@param evt: the event describing which button was clicked
	\*/
public void MessageBoxClicked(MessageBoxEvent evt);
}
