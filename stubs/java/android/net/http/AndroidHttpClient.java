/*
 * Stand-in for android.net.http.AndroidHttpClient, which android-all no longer
 * holds: an Apache HttpClient (httpclient 4.5) that sends the given user agent.
 * Like Android's, it registers https through the SocketFactory constructor of
 * Scheme, so that the scheme hands its SSLSocketFactory back.
 */
package android.net.http;

import android.content.Context;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient extends DefaultHttpClient
{
	public static AndroidHttpClient newInstance(String userAgent, Context context)
	{
		AndroidHttpClient client = new AndroidHttpClient();
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
		client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return client;
	}
}
