/*
 * Shows a non-cancelable alert dialog and tells the registered listeners when a button is pressed.
 * The constructor registers the single listener passed in, then posts the dialog build to a
 * Handler made on the calling thread. The dialog therefore appears when that thread's looper runs
 * the post, not during the constructor. A click builds a MessageBoxEvent that names this
 * MessageBox as both owner and source, then passes it to each listener in order.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import java.util.Vector;

public final class MessageBox
{
	protected Handler handler;
	protected Vector listeners;
	protected int dialogResult;
	
	public MessageBox(final Context context, int id, final String title, final String message, final String okButton, final String cancelButton, MessageBoxListener listener)
	{
		// The Handler is tied to the constructing thread, so the constructor must run on a thread
		// with a Looper, normally the UI thread.
		handler = new Handler();
		listeners = new Vector();
		listeners.add(listener);
		
		// This value becomes the event's buttonId, and nothing in this class changes it after it
		// is set here.
		dialogResult = 0;
		
		// the dialog is always shown with the positive button only
		final String negativeButton = null;
		
		handler.post(new Runnable()
		{
			public final void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				
				if (title != null)
					builder.setTitle(title);
				
				builder.setMessage(message);
				// Without cancel, back and outside taps cannot close the dialog, so only a button
				// press closes it.
				builder.setCancelable(false);
				
				builder.setPositiveButton(okButton, new DialogInterface.OnClickListener()
				{
					public final void onClick(DialogInterface dialog, int id)
					{
						// positive is true for the OK button.
						MessageBoxEvent evt = new MessageBoxEvent(MessageBox.this, MessageBox.this, dialogResult, true);
						
						for(int x=0;x<listeners.size();x++)
							((MessageBoxListener)listeners.get(x)).MessageBoxClicked(evt);
					}
				});
				
				if(negativeButton != null)
				{
					builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener()
					{
						public final void onClick(DialogInterface dialog, int id)
						{
							MessageBoxEvent evt=new MessageBoxEvent(MessageBox.this, MessageBox.this, dialogResult, false);
							
							for(int x=0;x<listeners.size();x++)
								((MessageBoxListener)listeners.get(x)).MessageBoxClicked(evt);
							
							dialog.cancel();
						}
					});
				}
				
				AlertDialog alertDialog=builder.create();
				alertDialog.show();
			}
		});
	}
}
