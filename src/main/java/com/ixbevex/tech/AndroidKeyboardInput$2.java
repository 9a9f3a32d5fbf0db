package com.ixbevex.tech;

final class AndroidKeyboardInput$2 implements Runnable {

	AndroidKeyboardInput$2(AndroidKeyboardInput outer) {
		this.outer = outer;
	}
	
	@Override
	public final void run() {
		// Runs 100 ms after show and forces a layout pass on the text box.
		this.outer.editText.requestLayout();
	}

	final AndroidKeyboardInput outer;
}
