/*
 * Handles two broadcast actions: the first builds a new ActionHandler and dispatches a
 * NativeDelegate carried in the intent, and the second runs that handler.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixbevex.tech.AndroidUtils;
import com.ixbevex.tech.NativeDelegate;

public class GameEventReceiver extends BroadcastReceiver {

	private ActionHandler helper;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("rjEkt4WF6R9TS9DrwTqe".equals(action)) {

			helper = new ActionHandler(
					AndroidUtils.GetApplicationContext());

			NativeDelegate delegate = (NativeDelegate) intent.getSerializableExtra("Y5xNuWnU3OmeH5vOKV9i");

			if (delegate != null)
				DelegateDispatcher.dispatch(delegate);
		} else if ("7cPtCOasiSAYMshuQBgf".equals(action)) {
			// helper is set only by the first action, so this branch needs that action to have
			// been handled earlier on this instance.
			helper.execute();
		}
	}
}
