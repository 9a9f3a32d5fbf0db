/*
 * Stand-in for android.net.http.AndroidHttpClient, which android-all no longer
 * holds: an Apache HttpClient (httpclient 4.5) that sends the given user agent.
 * Like Android's, each client gets its own https socket factory (registered
 * through the SocketFactory constructor of Scheme, so that the scheme hands it
 * back), a thread-safe connection manager, and follows no redirects.
 */
package android.net.http;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient extends DefaultHttpClient
{
	private AndroidHttpClient(ClientConnectionManager manager)
	{
		super(manager);
	}

	public static AndroidHttpClient newInstance(String userAgent, Context context)
	{
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		try
		{
			// A null trust store trusts what the platform trusts.
			schemes.register(new Scheme("https", new SSLSocketFactory((KeyStore) null), 443));
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
		AndroidHttpClient client = new AndroidHttpClient(new ThreadSafeClientConnManager(schemes));
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
		HttpClientParams.setRedirecting(client.getParams(), false);
		return client;
	}
}
