/*
 * Checks the share sheet and the video player. ShareActivity collects a subject, body, recipients
 * and attachments, and Share starts a chooser; shared pulls the inner send intent out of it. file
 * writes real attachment files into the app's files dir. play queues a VideoActivity from the game
 * and builds the activity the game started from its intent. The tests then check how completion,
 * back and touch end playback and report to delegate 7.
 */
package com.ixbevex.tech;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.ixbevex.spelltorn.NativeCalls;
import com.ixbevex.spelltorn.spelltorn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ShareAndVideoTest
{
	spelltorn game;

	@Before
	public void setUp()
	{
		// Only created; this is the activity from which the share and video calls are started.
		game = Robolectric.buildActivity(spelltorn.class).create().get();
		NativeCalls.clear();
	}

	/**
	 * Writes three bytes to a named file in the files dir and returns its path, so attachments
	 * have a real source of known length.
	 */
	String file(String name) throws Exception
	{
		File f = new File(game.getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] {1, 2, 3});
		out.close();
		return f.getPath();
	}

	Intent shared()
	{
		// Share starts a chooser, and the send intent travels inside it as the EXTRA_INTENT extra.
		return shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void sharesTextRecipientsAndAttachments() throws Exception
	{
		ShareActivity share = new ShareActivity();
		share.SetSubject("Score");
		// The HTML body is kept as given in the HTML extra, and its text with the tags stripped
		// goes into EXTRA_TEXT, so "<b>42</b>" becomes "42".
		share.SetBody("<b>42</b>", true);
		share.SetToRecipients(new String[] {"a@x.com"});
		share.SetCcRecipients(new String[] {"b@x.com"});
		share.SetBccRecipients(new String[] {"c@x.com"});
		share.AddAttachment(file("shot.png"), "image/png", "score.png");
		share.AddAttachment(file("shot2.jpg"), "image/jpeg", null);
		// A path with no file behind it is dropped, leaving two attachments.
		share.AddAttachment(game.getFilesDir() + "/gone.png", "image/png", "gone.png");
		share.Share("Share with");
		Intent send = shared();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Score", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("<b>42</b>", send.getStringExtra(ShareActivity.EXTRA_HTML_TEXT));
		assertEquals("42", send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		assertArrayEquals(new String[] {"c@x.com"}, send.getStringArrayExtra(Intent.EXTRA_BCC));
		assertEquals("image/*", send.getType());
		ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, files.size());
		// The first attachment takes its display name, and the second, given null, keeps its own
		// file name; the named copy holds the three bytes written.
		assertEquals("score.png", files.get(0).getLastPathSegment());
		assertEquals("shot2.jpg", files.get(1).getLastPathSegment());
		assertEquals(3, new File(files.get(0).getPath()).length());
	}

	@Test
	public void typeFollowsTheBodyOrTheFiles() throws Exception
	{
		ShareActivity share = new ShareActivity();
		// An empty plain body sends text/plain with an empty text extra.
		share.SetBody("", false);
		share.Share("Share");
		Intent send = shared();
		assertEquals("text/plain", send.getType());
		assertEquals("", send.getStringExtra(Intent.EXTRA_TEXT));

		share = new ShareActivity();
		share.SetBody("<i>hi</i>", true);
		share.Share("Share");
		// An HTML body makes the type text/html.
		assertEquals("text/html", shared().getType());

		share = new ShareActivity();
		share.AddAttachment(file("a.txt"), "text/plain", "a.txt");
		share.Share("Share");
		send = shared();
		// A single attachment goes as one stream URI rather than a list, typed with its own type.
		assertEquals("text/plain", send.getType());
		assertEquals("a.txt", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

		// Files of different categories go out as multipart/mixed, each still attached.
		share = new ShareActivity();
		share.AddAttachment(file("b.png"), "image/png", "b.png");
		share.AddAttachment(file("b.txt"), "text/plain", "b.txt");
		share.Share("Share");
		send = shared();
		assertEquals("multipart/mixed", send.getType());
		assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
	}

	ActivityController<VideoActivity> play(boolean touchCloses) throws Exception
	{
		// The looper runs so the queued start happens before the started intent is read back.
		VideoActivity.queueStart(game, file("intro.mp4"), true, new NativeDelegate(7), touchCloses, 0, false, false);
		ShadowLooper.idleMainLooper();
		return Robolectric.buildActivity(VideoActivity.class, shadowOf(game).getNextStartedActivity()).create().start().resume();
	}

	@Test
	public void videoPlaysAndReturnsWhenItEndsOrIsSkipped() throws Exception
	{
		VideoActivity video = play(false).get();
		// The video view is the first child of the content view's first child.
		VideoView view = (VideoView) ((ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertTrue(shadowOf(view).getVideoURIString().endsWith("intro.mp4"));
		// Playback has started by the time the activity is resumed, with no call from the test.
		assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
		// Completion finishes the activity and reports true with a null result to delegate 7.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
		assertTrue(NativeCalls.text().contains("native: NativeDelegate(7, true, null)"));

		video = play(false).get();
		// Back finishes it as well.
		video.onBackPressed();
		assertTrue(video.isFinishing());

		video = play(true).get();
		view = (VideoView) ((ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		NativeCalls.clear();
		// With touchCloses set, a down and up on the video close it and report just once, as the
		// one-line log shows.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(video.isFinishing());
		assertEquals("native: NativeDelegate(7, true, null)\n", NativeCalls.textWithoutRendering());

		// Started with no queued video, the activity finishes at once in create.
		assertTrue(Robolectric.buildActivity(VideoActivity.class).create().get().isFinishing());
	}
}
