/*
 * Gathers build properties, screen size, device and network identifiers, and package name and
 * version into a map. It returns the map flattened as alternating key and value strings. The order
 * follows HashMap iteration, so callers must pair each key with the value that follows it rather
 * than expect a fixed index.
 */
package com.ixbevex.tech;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

import unnamed.DeviceIdentifier;

public class AndroidDeviceInfo {

   
	public static String[] GetDeviceInfo() {
		
		// With the optional MacAddress entry the map holds 27 keys, giving a 54-element result;
		// without it there are 26 keys and 52 elements.
		Map<String, String> devInfo = new HashMap<String, String>();
		
		devInfo.put("Board", Build.BOARD);
		devInfo.put("Bootloader", Build.BOOTLOADER);
		devInfo.put("Brand", Build.BRAND);
		devInfo.put("CpuAbi", Build.CPU_ABI);
		devInfo.put("CpuAbi2", Build.CPU_ABI2);
		devInfo.put("Device", Build.DEVICE);
		devInfo.put("Display", Build.DISPLAY);
		devInfo.put("Fingerprint", Build.FINGERPRINT);
		devInfo.put("Hardware", Build.HARDWARE);
		devInfo.put("Host", Build.HOST);
		devInfo.put("ID", Build.ID);
		devInfo.put("Manufacturer", Build.MANUFACTURER);
		devInfo.put("Model", Build.MODEL);
		devInfo.put("Product", Build.PRODUCT);
		devInfo.put("Radio", Build.RADIO);
		devInfo.put("Tags", Build.TAGS);
		devInfo.put("Type", Build.TYPE);
		devInfo.put("User", Build.USER);
		devInfo.put("Version", Build.VERSION.RELEASE);
		
		// The screen size is read in pixels through the application context's WindowManager.
		Context ctx = AndroidUtils.GetApplicationContext();
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		
		devInfo.put("ScreenWidth", Integer.toString(metrics.widthPixels));
		devInfo.put("ScreenHeight", Integer.toString(metrics.heightPixels));
		// getDeviceId can return null, for example on devices without telephony; the null is
		// stored as the value and copied into the result as it is.
		devInfo.put("DeviceId", ((TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
		
		devInfo.put("ANDROID_ID", Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
		
		WifiManager wifiMan = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		// MacAddress is added only when both the connection info and its address exist, so this
		// key may be absent.
		if (wifiInf != null && wifiInf.getMacAddress() != null) {
			devInfo.put("MacAddress", wifiInf.getMacAddress());
		}
		
		// DeviceIdentifier is constructed with the context just before its static getDeviceUuid is
		// read; the instance itself is not kept.
		new DeviceIdentifier(ctx);
		devInfo.put("XLUDID", DeviceIdentifier.getDeviceUuid().toString());
		devInfo.put("PackageName", ctx.getPackageName());
		devInfo.put("VersionName", AndroidUtils.GetPackageVersionName());
		
		/**
		 * Build result
		 */
		String[] result = new String[2*devInfo.size()];
		
		// ind advances by two per entry, with the key at an even index and its value in the next
		// slot; for example, the first entry fills slots 0 and 1.
		int ind = 0;
		for (Map.Entry<String, String> x : devInfo.entrySet()) {
			result[ind++] = x.getKey();
			result[ind++] = x.getValue();
		}
		return result;
	}
	
}
