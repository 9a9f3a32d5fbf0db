/*
 * Checks the utility layer against a created game activity. The activity becomes the reported
 * context, and a URL opens through a view intent unless it is empty. Online status follows the
 * connectivity service, and install time and package version are read from preferences and the
 * manifest.
 */
package com.ixbevex.tech;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import com.ixbevex.spelltorn.spelltorn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest
{
	@Test
	public void opensUrlsChecksTheNetworkAndKeepsPreferences()
	{
		spelltorn activity = Robolectric.buildActivity(spelltorn.class).create().get();
		assertSame(activity, AndroidUtils.getActivityContext());
		// An empty URL starts no activity at all.
		AndroidUtils.OpenURL("");
		assertNull(shadowOf(activity).getNextStartedActivity());
		AndroidUtils.OpenURL("https://ixbevex.com/help");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://ixbevex.com/help", view.getDataString());

		assertTrue(AndroidUtils.IsOnline());
		Context app = AndroidUtils.GetApplicationContext();
		// Clearing the active network makes the next IsOnline call false.
		shadowOf((ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(AndroidUtils.IsOnline());

		// The install time is kept in preferences in yyyy-MM-dd HH:mm:ss form.
		assertTrue(AndroidUtils.getPreferences().getString("install_date", "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("1.0", AndroidUtils.GetPackageVersionName());
		assertEquals(1, AndroidUtils.GetPackageVersionCode());
	}
}
