/*
 * Checks the device info list given to the engine and the device id it carries. The id is made
 * once, stored and reused, even when a better source shows up later. The list alternates keys and
 * values. A new process is mimicked by clearing the static cached id.
 */
package com.ixbevex.tech;

import static org.junit.Assert.*;

import android.provider.Settings;
import com.ixbevex.spelltorn.spelltorn;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import unnamed.DeviceIdentifier;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest
{
	/**
	 * Info is a flat key, value, key, value list, so a key must sit at an even index with its
	 * value after it; a missing key gives -1, and -1 % 2 is -1 in Java, so the parity check fails.
	 */
	static String value(List<String> info, String key)
	{
		int i = info.indexOf(key);
		assertEquals(0, i % 2);
		return info.get(i + 1);
	}

	@Test
	public void deviceFactsAndAnIdMadeOnceAndKept()
	{
		spelltorn activity = Robolectric.buildActivity(spelltorn.class).create().get();
		// Clearing the cached id forces the next request to work it out again.
		ReflectionHelpers.setStaticField(DeviceIdentifier.class, "deviceUuid", null);
		// The emulator's known shared ANDROID_ID is refused; the id falls back to the padded serial.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		List<String> info = Arrays.asList(AndroidDeviceInfo.GetDeviceInfo());
		assertEquals("com.ixbevex.spelltorn", value(info, "PackageName"));
		assertEquals("1.0", value(info, "VersionName"));
		// 320 is the width of Robolectric's default display.
		assertEquals("320", value(info, "ScreenWidth"));
		String id = value(info, "XLUDID");
		// The way the id was made is stored in preferences beside it.
		assertEquals("SERIAL+PADDING", AndroidUtils.getPreferences().getString("device_hwid_method", null));

		// In a new process with a usable ANDROID_ID, the stored id is still used.
		ReflectionHelpers.setStaticField(DeviceIdentifier.class, "deviceUuid", null);
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		info = Arrays.asList(AndroidDeviceInfo.GetDeviceInfo());
		assertEquals("0123456789abcdef", value(info, "ANDROID_ID"));
		assertEquals(id, value(info, "XLUDID"));
	}
}
