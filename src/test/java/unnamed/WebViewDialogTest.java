/*
 * Drives WebViewDialog under Robolectric with a recording listener. Each test opens a dialog, then
 * plays events through the shadow WebView's client or the close button, and checks visibility,
 * whether the dialog is showing, and the order of the logged callbacks.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebViewClient;
import com.ixbevex.spelltorn.R;
import com.ixbevex.spelltorn.spelltorn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebViewDialogTest
{
	/**
	 * Each callback appends one word, plus the url for a start, so the tests check callback order
	 * by matching this string.
	 */
	final StringBuilder events = new StringBuilder();
	final WebDialogListener listener = new WebDialogListener()
	{
		public void onError() { events.append("error "); }
		// Returns false only for game: links; the second test expects such a link to close the
		// dialog.
		public boolean onPageStarted(String url) { events.append("start ").append(url).append(' '); return !url.startsWith("game:"); }
		public void onPageFinished(String url) { events.append("finished "); }
		public void onClose(boolean error) { events.append("close ").append(error).append(' '); }
		public void onDismissing() { events.append("dismissing "); }
	};

	spelltorn activity;

	WebViewDialog open()
	{
		// JUnit makes a new test object for each test, so the activity is built once per test and
		// reused by a second open.
		if (activity == null)
			activity = Robolectric.buildActivity(spelltorn.class).create().get();
		WebViewDialog dialog = new WebViewDialog(activity, "https://ixbevex.com/news", R.drawable.close_button, true, listener);
		dialog.show();
		// Runs the work that show queued on the main looper before the caller checks the dialog.
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	@Test
	public void opensTheUrlAndClosesWithItsButton()
	{
		WebViewDialog dialog = open();
		assertEquals("https://ixbevex.com/news", shadowOf(dialog.webView).getLastLoadedUrl());
		assertEquals(View.INVISIBLE, dialog.closeButton.getVisibility());
		shadowOf(dialog.webView).getWebViewClient().onPageFinished(dialog.webView, "https://ixbevex.com/news");
		assertEquals(View.VISIBLE, dialog.closeButton.getVisibility());
		assertEquals(View.VISIBLE, dialog.webView.getVisibility());

		dialog.closeButton.performClick();
		assertFalse(dialog.isShowing());
		// The pattern lets other events fall between dismissing and the final close false.
		assertTrue(events.toString(), events.toString().matches("finished dismissing .*close false $"));
	}

	@Test
	public void clientFollowsLinksClosesOnGameLinksAndErrors()
	{
		WebViewDialog dialog = open();
		WebViewClient client = shadowOf(dialog.webView).getWebViewClient();
		// False lets the WebView load the link itself, with the progress dialog shown meanwhile.
		assertFalse(client.shouldOverrideUrlLoading(dialog.webView, "https://ixbevex.com/more"));
		assertTrue(dialog.progressDialog.isShowing());
		assertTrue(dialog.isShowing());
		assertTrue(client.shouldOverrideUrlLoading(dialog.webView, "game:close"));
		assertFalse(dialog.isShowing());
		assertTrue(events.toString(), events.toString().startsWith("start https://ixbevex.com/more start game:close "));
		assertTrue(events.toString(), events.toString().endsWith("close false "));

		dialog = open();
		// Clears the first dialog's events so the error run is matched on its own.
		events.setLength(0);
		client = shadowOf(dialog.webView).getWebViewClient();
		client.onReceivedError(dialog.webView, -2, "host lookup", "https://ixbevex.com/news");
		assertFalse(dialog.isShowing());
		assertTrue(events.toString(), events.toString().startsWith("error ") && events.toString().endsWith("close true "));
	}
}
