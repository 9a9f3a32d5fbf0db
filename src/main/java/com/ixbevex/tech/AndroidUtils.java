/*
 * Keeps process-wide Android state in static fields and builds helpers on top of it: preferences,
 * package info, URL opening, connectivity checks and two shared HTTP clients. initialize must run
 * first, because most helpers read appContext and only initialize sets it. setActivityContext
 * supplies the activity that runOnMainThread, GetMainActivity and OpenURL prefer over the
 * application context. The preference store is opened lazily and reused, and it also caches the
 * install date and the generated user-agent string. loadKeyStore fills the key store that
 * configureSsl reads, so it only takes effect if it runs before GetGlobalHttpClient first builds
 * the clients.
 */
package com.ixbevex.tech;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.ixbevex.tech.app.MainActivity;

import java.io.InputStream;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.EditorHelper;
import unnamed.StringSanitizer;
import unnamed.WildcardFallbackHostnameVerifier;
import unnamed.LocalBroadcastHelper;

public class AndroidUtils
{
	private static Context appContext = null;
	private static Context activityContext = null;
	
	private static SharedPreferences preferences = null;
	/**
	 * True only when initialize found no stored install date during this process.
	 */
	private static boolean firstRun = false;

	/**
	 * Guards the lazy creation of both shared HTTP clients so concurrent callers build each one
	 * once.
	 */
	private static Object lock = new Object();
	private static KeyStore keyStore;
	private static AndroidHttpClient httpClient;
	private static AndroidHttpClient secureHttpClient;
	
	private static boolean initialized = false;
	
	public static void initialize(Context applicationContext)
	{
		// Stored before getPreferences runs, because getPreferences returns null while appContext
		// is null.
		appContext = applicationContext;
		
		preferences = getPreferences();
		firstRun = false;
		// A missing install_date marks a first launch. The timestamp is written once, so later
		// launches find it and leave firstRun false.
		String installDate = preferences.getString("install_date", null);
		if (installDate == null)
		{
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			installDate = sdf.format(cal.getTime());
			EditorHelper.apply(preferences.edit().putString("install_date", installDate));
			
			firstRun = true;
		}
	}
	
	public static Context GetApplicationContext()
	{
		return appContext;
	}
	
	public static void setActivityContext(Context activityContext)
	{
		AndroidUtils.activityContext = activityContext;
	}
	public static Context getActivityContext()
	{
		return activityContext;
	}

	public static MainActivity GetMainActivity()
	{
		return ((activityContext instanceof MainActivity) ? (MainActivity)activityContext : null);
	}
	
	public static void runOnMainThread(Runnable r)
	{
		// Same check as GetMainActivity. If the activity is null or not a MainActivity, r runs
		// synchronously on the caller's thread.
		MainActivity activity = ((activityContext instanceof MainActivity) ? (MainActivity)activityContext : null);
		if (activity != null)
		{
			activity.QueueNativeRunnable(r);
		}
		else
		{
			// No activity to queue on; run the code directly on the calling thread.
			
			r.run();
		}
	}

	public static String getPackageName()
	{
		return appContext.getPackageName();
	}
	
	public static int BroadcastLocal(Intent intent)
	{
		LocalBroadcastHelper.getInstance(AndroidUtils.appContext).sendBroadcast(intent);
		return -1;
	}

	public static SharedPreferences getPreferences()
	{
		// Opens the private preference file on first use and reuses it afterwards. It returns null
		// until initialize has set appContext.
		if (preferences == null && appContext != null)
		{
			preferences = appContext.getSharedPreferences("2xl_prefs", Context.MODE_PRIVATE);
		}
		return preferences;
	}

	public static void applyEditor(SharedPreferences.Editor editor)
	{
		EditorHelper.apply(editor);
	}

	/**
	 * Returns null on any lookup failure, and the two version getters then fall back to 0 and "".
	 */
	private static PackageInfo getPackageInfo()
	{
		PackageInfo p = null;
		try
		{
			Context context = appContext;
			p = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch (Exception e)
		{
		}
		return p;
	}
	public static int GetPackageVersionCode()
	{
		int ver = 0;
		PackageInfo p = getPackageInfo();
		if (p != null)
		{
			try
			{
				ver = p.versionCode;
			}
			catch (Exception e)
			{
			}
		}
		return(ver);
	}
	public static String GetPackageVersionName()
	{
		String ver = "";
		PackageInfo p = getPackageInfo();
		if (p != null)
		{
			try
			{
				ver = p.versionName;
			}
			catch (Exception e)
			{
			}
		}
		return(ver);
	}

	/**
	 * Builds the user-agent string once and stores it under user_agent. Later calls, even after an
	 * app update or a locale change, return the stored value unchanged.
	 */
	private static String buildUserAgent()
	{
		SharedPreferences prefs = getPreferences();
		String ua = prefs.getString("user_agent", null);
		if (ua == null)
		{
			Context context = appContext;
			StringBuilder sb = new StringBuilder();
			
			try
			{
				PackageManager pm = context.getPackageManager();
				String packageName = context.getPackageName();
				PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);

				sb.append(packageName).append('/').append(packageInfo.versionName).append(' ').append('(');
			}
			catch (Exception e)
			{
			}
			
			// An empty builder means the package lookup threw before anything was appended, so a
			// placeholder prefix keeps the same "name/version (" shape.
			if (sb.length() == 0)
			{
				sb.append("com.ixbevex.unknown").append('/').append("??").append(' ').append('(');
			}
			
			sb.append(StringSanitizer.sanitize(Build.MANUFACTURER)).append(' ').append(Build.MODEL).append(';').append(' ');
			sb.append(StringSanitizer.sanitize(Build.BRAND)).append(';').append(' ');
			sb.append(Build.PRODUCT).append('/').append(Build.BOARD).append('/').append(Build.CPU_ABI).append(';').append(' ');
			sb.append(Build.DISPLAY).append(' ').append(Build.TIME).append(';').append(' ');
			sb.append("Android").append(' ').append(Build.VERSION.RELEASE).append(';').append(' ');
			
			Locale locale = Locale.getDefault();
			
			// Ends with the lowercased locale, e.g. language "EN" and country "US" give "en-us)",
			// closing the parenthesis opened in the prefix.
			sb.append(locale.getLanguage().toLowerCase(Locale.US)).append('-').append(locale.getCountry().toLowerCase(Locale.US)).append(')');
			
			ua = sb.toString();
			
			// Cache the user agent so it is only built once.
			EditorHelper.apply(prefs.edit().putString("user_agent", ua));
		}
		return ua;
	}

	public static boolean loadKeyStore(int resourceId, String password)
	{
		boolean success = true;
		
		// Only a successful load is cached. After a failure keyStore stays null, so a later call
		// tries again. Any failure, including a null password or an unreadable resource, returns
		// false.
		if (keyStore == null)
		{
			if (appContext == null)
			{
				throw new RuntimeException();
			}
			
			KeyStore ks;
			
			try
			{
				ks = KeyStore.getInstance("BKS");
				InputStream openRawResource = appContext.getResources().openRawResource(resourceId);
				try
				{
					ks.load(openRawResource, password.toCharArray());
				}
				finally
				{
					// The finally block closes the resource stream even when load throws.
					openRawResource.close();
				}
			}
			catch (Exception e)
			{
				ks = null;
				success = false;
			}
			keyStore = ks;
		}
		
		return success;
	}
	/**
	 * Creates a DefaultHttpClient when given null and otherwise returns the same instance it
	 * received. When allowUntrusted is true, it returns the client with no SSL changes.
	 */
	private static HttpClient configureSsl(HttpClient http, boolean allowUntrusted)
	{
		SSLSocketFactory sslFactory = null;
		
		if (http == null)
		{
			http = new DefaultHttpClient();
		}
		
		if (!allowUntrusted)
		{
			// A factory built from the loaded key store uses strict hostname checking. If
			// construction fails, the code continues with the client's existing https factory.
			if (keyStore != null)
			{
				try
				{
					SSLSocketFactory customFactory = new SSLSocketFactory(keyStore);
					customFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
					sslFactory = customFactory;
				}
				catch (Exception e)
				{
				}
			}
			
			ClientConnectionManager manager = http.getConnectionManager();
			SchemeRegistry schemeRegistry = manager.getSchemeRegistry();
			
			// Any exception here, such as a missing https scheme, propagates to
			// GetGlobalHttpClient, which swallows it and keeps the client as it was.
			SSLSocketFactory defaultFactory = (SSLSocketFactory)schemeRegistry.getScheme("https").getSocketFactory();
			SSLSocketFactory factory;
			
			if (sslFactory != null)
			{
				// Replaces the https registration on port 443, so later https connections from
				// this client use the key-store factory.
				schemeRegistry.register(new Scheme("https", sslFactory, 443));
				factory = sslFactory;
			}
			else
			{
				factory = defaultFactory;
			}
			
			X509HostnameVerifier factoryVerifier = factory.getHostnameVerifier();
			
			// Skips wrapping when the chosen factory already carries the wrapper, e.g. a shared
			// default factory configured by an earlier call. Without this check, wrappers would
			// nest.
			if (!(factoryVerifier instanceof WildcardFallbackHostnameVerifier))
			{
				X509HostnameVerifier fallbackVerifier = factoryVerifier;
			
				if (defaultFactory != null)
				{
					// Prefer the default factory's hostname verifier as the fallback.
					
					fallbackVerifier = defaultFactory.getHostnameVerifier();
				}
				
				WildcardFallbackHostnameVerifier verifier = new WildcardFallbackHostnameVerifier(fallbackVerifier);
				factory.setHostnameVerifier(verifier);
			}
		}
		
		return(http);
	}
	
	public static HttpClient GetGlobalHttpClient(boolean allowUntrusted)
	{
		// Both clients are created together on the first call, whatever flag is passed, and both
		// reuse the cached user agent.
		synchronized (lock)
		{
			if (httpClient == null)
			{
				httpClient = AndroidHttpClient.newInstance(buildUserAgent(), appContext);
				try
				{
					// The cast holds because configureSsl returns the instance it was given. If
					// configuration throws, the unconfigured client is kept.
					httpClient = (AndroidHttpClient)configureSsl(httpClient, false);
				}
				catch (Exception e2)
				{
				}
			}
			if (secureHttpClient == null)
			{
				secureHttpClient = AndroidHttpClient.newInstance(buildUserAgent(), appContext);
				try
				{
					secureHttpClient = (AndroidHttpClient)configureSsl(secureHttpClient, true);
				}
				catch (Exception e4)
				{
				}
			}
		}
		// allowUntrusted selects the client that configureSsl was told to leave unchanged.
		return(allowUntrusted ? secureHttpClient : httpClient);
	}
	
	public static void OpenURL(String url)
	{
		if (url != null && url.length() > 0)
		{
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			
			Context context = activityContext;
			if (context != null)
			{
				context.startActivity(intent);
			}
			else
			{
				// Starting an activity from a non-activity context requires
				// FLAG_ACTIVITY_NEW_TASK, so it is added only on this path.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				context = appContext;
				context.startActivity(intent);
			}
		}
	}
	
	public static boolean IsOnline()
	{
		// Returns false when initialize has not run or when there is no active, connected network.
		Context context = appContext;
		if (context != null)
		{
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if(ni != null && ni.isConnected())
			{
				return true;
			}
		}
		return(false);
	}

	public static void boostThreadPriority(int androidPriority)
	{
		Thread thread = Thread.currentThread();

		thread.setPriority(9);
	}
}
