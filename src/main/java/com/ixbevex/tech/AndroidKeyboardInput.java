/*
 * Shows one text box with the soft keyboard for the native game and reports every text change to
 * native code through UpdateCallback, tagged with the caller's id. show builds and attaches the
 * box only when none is active. hide, cancel, the editor's Done action and back inside the box all
 * end in finishInput, which removes the box and hands the final text to the queued listeners. Each
 * listener added with addCompletionListener is called once, on the next finish only.
 */
package com.ixbevex.tech;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.KeyboardRequest;
import unnamed.KeyboardRequestHandler;

public class AndroidKeyboardInput {

	public AndroidKeyboardInput(Context ctx) {
		context = ctx;
		active = false;
		pendingListeners = new ConcurrentLinkedQueue();
		callbackId = 0;
		
	}
	
	public final void show(String prompt, String text, int inputtype, boolean password, boolean filterAlnum, boolean filterAscii, boolean multiline, int maxLength, int alignment, boolean tapOut, long idCallback, FrameLayout parentLayout) {
		// While a box is active a second show call does nothing; parentLayout and idCallback are
		// kept for finishInput and notifyTextChanged.
		if (!active) {
			active = true;
			this.parentLayout = parentLayout;
			callbackId = idCallback;
			editText = new XLEditText(context, this);
			
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
					// Done ends input as accepted; returning false still lets the default editor
					// handling run.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						finishInput(false);
					}

					return false;
				}
			});
			
			editText.setHeight(viewHeight);
			editText.setMinHeight(viewHeight);
			editText.setMaxHeight(viewHeight);
			
			// With tapOut the box sits visible at the bottom. Otherwise it is centred, told not to
			// use the full-screen extract editor, and from Honeycomb on made fully transparent,
			// since setAlpha exists only from that version.
			if (tapOut) {
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, viewHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				parentLayout.addView(editText, lp);
			} else {

				editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
								
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, viewHeight, Gravity.CENTER);
				parentLayout.addView(editText, lp);

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				} else { 					
					editText.setAlpha(0.f);
				}
			}
			
			int maskType = InputType.TYPE_CLASS_TEXT;
			String droppedChars = null;
			// inputtype 0 to 4 picks the keyboard; any other value keeps plain TYPE_CLASS_TEXT.
			// With password set, the remaining type 0 flags and filters are skipped.
			switch (inputtype) {
			case 0:
				maskType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
				if (password) {
					maskType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
					break;
				}
				// filterAlnum is tested after filterAscii, so when both are set only letters and
				// digits are kept.
				if (filterAscii) {
					droppedChars = "[^\\x00-\\x7F]";
				}
				if (filterAlnum) {
					droppedChars = "[^A-Za-z0-9]";
				}
				if (multiline) {
					maskType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
				}
				break;
				
			case 1:
				maskType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
				break;
				
			case 2:
				maskType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
				break;
				
			case 3:
				maskType = InputType.TYPE_CLASS_NUMBER;
				break;
				
			case 4:
				maskType = InputType.TYPE_CLASS_PHONE;
				break;
			}
			
			// alignment 1 centres the text, 2 right-aligns it, and any other value, including 0,
			// keeps it left-aligned.
			int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			if (alignment == 1) {
				gravity = Gravity.CENTER;
			} else if (alignment == 2) {
				gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			}
			editText.setGravity(gravity);

			
			editText.setInputType(maskType);
			editText.setHint(prompt);
			editText.setText(text);
			// The text watcher is added after setText, so the initial text is not reported through
			// notifyTextChanged; only later edits are.
			editText.setupListener();
			
			// Drop the characters that filterAlnum or filterAscii leave out, then limit input length
			final String dropped = droppedChars;
			// The filters are installed after setText, so they apply only to later edits. The
			// first filter returns null to accept input unchanged, or else the stripped text: with
			// filterAlnum, typing "a!b" gives "ab", whose length 2 differs from 3, so "ab" is
			// inserted. The length filter then caps the total at maxLength.
			InputFilter[] ifa = { new InputFilter() {
				@Override
				public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					String kept = dropped == null ? null : source.subSequence(start, end).toString().replaceAll(dropped, "");
					return kept == null || kept.length() == end - start ? null : kept;
				}
			}, new InputFilter.LengthFilter(maxLength) };
			editText.setFilters(ifa);
			

			editText.requestFocus();

			InputMethodManager mgr = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// If showSoftInput reports that it could not show the keyboard, the keyboard is
			// toggled in forced mode instead.
			if(!mgr.showSoftInput(editText, 0))
				mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

			// A second layout pass is requested 100 ms after the box is set up.
			editText.postDelayed(new Runnable() {
				@Override
				public final void run() {
					editText.requestLayout();
				}
			}, 100);
		}
	}

	public final void hide() {
		finishInput(false);
	}
	
	public final void cancel() {
		finishInput(true);
	}
	
	void finishInput(boolean cancel) {
		// Nothing happens unless a box is active, so repeated hide or cancel calls have no effect.
		if (active) {
			// The keyboard is hidden while the box still has its window token.
			InputMethodManager mgr = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The window token is read before removeView, so the keyboard is closed while the box
			// is still attached.
			mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);

			parentLayout.removeView(editText);

			// Notify pending listeners
			KeyboardRequest req = new KeyboardRequest(this, editText.getText().toString(), cancel);
			for (KeyboardRequestHandler listener = (KeyboardRequestHandler)pendingListeners.poll(); 
					listener != null; 
					listener = (KeyboardRequestHandler)pendingListeners.poll()) {
				listener.handleRequest(req);
			}
			// Delete text box object at the end
			editText = null;
			active = false;
		}
	}
	
	public final void addCompletionListener(KeyboardRequestHandler listener) {
		pendingListeners.add(listener);
	}
	
	public final boolean isActive() {
		return active;
	}
	
	private long callbackId;
	
	private native static void UpdateCallback(long callbackId, String s);
	
	/**
	 * Sends the current text and the callbackId given to show to native code; once finishInput has
	 * cleared editText, nothing is sent.
	 */
	protected final void notifyTextChanged() {
		
		if (editText != null) {
			String s = editText.getText().toString();
			this.UpdateCallback(callbackId, s);
		}
	}
	

	/**
	 * Height of the box in pixels, applied as its fixed, minimum and maximum height.
	 */
	private final int viewHeight = 90;
	
	
	XLEditText editText = null;
	private ConcurrentLinkedQueue pendingListeners = null;
	private Context context = null;
	private FrameLayout parentLayout = null;
	
	private boolean active = false;
	
	public class XLEditText extends EditText {

		XLEditText(Context context, AndroidKeyboardInput owner) {
			
			super(context);
			this.owner = owner;
		}
		
		public void setupListener() {
			this.addTextChangedListener(new TextWatcher() {
				@Override
				public final void onTextChanged(CharSequence s, int start, int before, int count) {
					owner.notifyTextChanged();
				}
				
				@Override
				public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public final void afterTextChanged(Editable s) {
				}
			});
		}
		
		
		@Override
		public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		    // Return 'false' for other KeyEvent listeners,
		  if(event.getAction() ==  KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
		      // Back in the box ends input as accepted through finishInput(false), unlike
		      // cancel(); returning true keeps the key from reaching the IME and other handlers.
		      this.owner.finishInput(false);
		      return true;
		  }
			  
		  return false;
		}
		
		AndroidKeyboardInput owner;
	}
}
