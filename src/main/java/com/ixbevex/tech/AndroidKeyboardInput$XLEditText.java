package com.ixbevex.tech;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

public class AndroidKeyboardInput$XLEditText extends EditText {

	AndroidKeyboardInput$XLEditText(AndroidKeyboardInput outer, Context context, AndroidKeyboardInput owner) {
		
		super(context);
		this.outer = outer;
		this.owner = owner;
	}
	
	public void setupListener() {
		this.addTextChangedListener(new AndroidKeyboardInput$XLEditText$1(this));
	}
	
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
	    // Return 'false' for other KeyEvent listeners,
	  if(event.getAction() ==  KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	      this.owner.finishInput(false);
	      return true;
	  }
		  
	  return false;
	}
	
	AndroidKeyboardInput owner;
	final AndroidKeyboardInput outer;
}
