/*
 * Drives the on-screen text input the engine asks for and checks what goes back to the engine.
 * show opens the box through the activity's showKeyboard with callback id 42, runs the main looper
 * and clears the call log. Each check therefore sees only the calls made by its own edits and its
 * close. Done, back and touch each end input either by confirming the text or by cancelling.
 * Limits, filters and input types are read back from the box itself.
 */
package com.ixbevex.tech;

import static org.junit.Assert.*;

import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import com.ixbevex.spelltorn.NativeCalls;
import com.ixbevex.spelltorn.spelltorn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest
{
	/**
	 * JUnit makes a new instance for each test, so each test gets its own created, started and
	 * resumed activity.
	 */
	private final ActivityController<spelltorn> controller = Robolectric.buildActivity(spelltorn.class).create().start().resume();
	private final spelltorn game = controller.get();

	/** The game view is static: detach it for the next activity. */
	@After
	public void pause()
	{
		controller.pause();
	}

	private AndroidKeyboardInput.XLEditText show(String text, int inputtype, boolean password, int maxLength, boolean tapOut)
	{
		// The 42 comes back as the first argument of every UpdateCallback the edits cause.
		game.showKeyboard("Name", text, inputtype, password, true, true, true, maxLength, 1, tapOut, 42);
		// Pending main-thread work is run so the box is in place before it is returned.
		ShadowLooper.idleMainLooper();
		NativeCalls.clear();
		return game.getKeyboard().editText;
	}

	/** The engine's request shows the box; each edit is pushed whole; Done answers the text. */
	@Test
	public void typedTextAndDoneReachTheEngine()
	{
		AndroidKeyboardInput.XLEditText box = show("ab", 0, false, 4, true);
		assertEquals("ab", box.getText().toString());
		assertEquals("Name", box.getHint().toString());
		assertEquals(Gravity.CENTER, box.getGravity());
		// The box is added to the root layout, and it is removed again when input ends.
		assertSame(game.findViewById(com.ixbevex.spelltorn.R.id.root_layout), box.getParent());

		// "ab" plus "cde" under a limit of 4 gives "abcd", and deleting the first character gives
		// "bcd"; each change pushes the whole text with id 42, and Done answers code 0 with the
		// final text.
		box.append("cde");
		box.getText().delete(0, 1);
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(game.getKeyboard().isActive());
		assertNull(box.getParent());
		assertEquals("native: UpdateCallback(42, abcd)\nnative: UpdateCallback(42, bcd)\nnative: NativeAPPjavaResponse(0, bcd)\n", NativeCalls.textWithoutRendering());
	}

	/** Back through the activity cancels; back in the box and a touch on the game confirm. */
	@Test
	public void backCancelsWhileTouchAndBackInTheBoxConfirm()
	{
		show("", 0, false, 8, false);
		// Back through the activity cancels, answering code 5 with a null text.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("native: NativeAPPjavaResponse(5, null)\n", NativeCalls.textWithoutRendering());

		// Back caught by the box before the input method confirms, with code 0 and the empty text.
		show("", 0, false, 8, false).onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("native: NativeAPPjavaResponse(0, )\n", NativeCalls.textWithoutRendering());

		show("hi", 0, false, 8, false);
		// A touch on the game view ends input and confirms the text typed so far.
		game.activeView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 2, 0));
		assertFalse(game.getKeyboard().isActive());
		assertEquals("native: NativeAPPjavaResponse(0, hi)\n", NativeCalls.textWithoutRendering());
	}

	/** An initial text over the limit stays; only later edits are cut. Input types, filters and alignment. */
	@Test
	public void limitsAndInputTypes()
	{
		// Password input is hidden with alpha 0 and typed under the password variation.
		AndroidKeyboardInput.XLEditText box = show("abcdef", 0, true, 3, false);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD, box.getInputType());
		assertEquals(0f, box.getAlpha(), 0f);
		// The six initial letters are over the limit of 3 and stay, but the appended g is refused.
		box.append("g");
		assertEquals("abcdef", box.getText().toString());
		game.getKeyboard().hide();

		// Multi-line, letters and digits only.
		box = show("", 0, false, 3, true);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE, box.getInputType());
		// The hyphen and the accented e are dropped, leaving a1b within the limit of 3.
		box.append("a-\u00e91b");
		assertEquals("a1b", box.getText().toString());
		game.getKeyboard().hide();
		// Input type 3 gives numbers, and 9 gives plain text with no flags.
		assertEquals(InputType.TYPE_CLASS_NUMBER, show("", 3, false, 3, true).getInputType());
		game.getKeyboard().hide();
		assertEquals(InputType.TYPE_CLASS_TEXT, show("", 9, false, 3, true).getInputType());
	}
}
