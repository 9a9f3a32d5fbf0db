package com.ixbevex.tech;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class AndroidKeyboardInput$1 implements TextView.OnEditorActionListener {

	AndroidKeyboardInput$1(AndroidKeyboardInput outer) {
		this.outer = outer;
	}
	
	@Override
	public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
		// Only the Done action finishes input, as confirmed rather than cancelled.
		if (i == EditorInfo.IME_ACTION_DONE) {
			this.outer.finishInput(false);
		}

		// Returning false leaves the action to the default handling as well.
		return false;
	}
	
	final AndroidKeyboardInput outer;
}
