package com.ixbevex.tech;

import android.text.Editable;
import android.text.TextWatcher;

final class AndroidKeyboardInput$XLEditText$1 implements TextWatcher {

	AndroidKeyboardInput$XLEditText$1(AndroidKeyboardInput$XLEditText outer) {
		this.outer = outer;
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Fires on every change, including each typed character, and sends the full text to native
		// code.
		this.outer.owner.notifyTextChanged();
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
	}

	final AndroidKeyboardInput$XLEditText outer;

}
