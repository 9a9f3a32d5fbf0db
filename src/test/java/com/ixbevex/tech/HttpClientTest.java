/*
 * Checks the shared HTTP clients and the TLS patch. A local server echoes the User-Agent header
 * back, so the test can compare what was sent with what was stored. The https scheme of each
 * client is then inspected for its socket factory and host name verifier. The second test drives
 * the wildcard verifier directly with certificate names.
 */
package com.ixbevex.tech;

import static org.junit.Assert.*;

import com.ixbevex.spelltorn.R;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import javax.net.ssl.SSLException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.TlsSocketFactory;
import unnamed.WildcardFallbackHostnameVerifier;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest
{
	/**
	 * Gets the socket factory registered for https in the client's scheme registry; for the
	 * clients here it is an SSLSocketFactory.
	 */
	static SSLSocketFactory https(HttpClient client)
	{
		return (SSLSocketFactory)client.getConnectionManager().getSchemeRegistry().getScheme("https").getSocketFactory();
	}

	@Test
	public void globalClientSendsTheUserAgentAndPatchedClientUsesTls() throws Exception
	{
		// Port 0 lets the system pick a free port, read back later from getAddress to build the
		// request URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Sends the request's User-Agent back as the body, with the exact length, so the client
		// reads all of it.
		server.createContext("/", x -> {
			byte[] ua = x.getRequestHeaders().getFirst("User-Agent").getBytes();
			x.sendResponseHeaders(200, ua.length);
			x.getResponseBody().write(ua);
			x.close();
		});
		server.start();
		// A drawable resource is no key store, so loading it with the password returns false.
		assertFalse(AndroidUtils.loadKeyStore(R.drawable.icon, "secret"));
		HttpClient client = AndroidUtils.GetGlobalHttpClient(false);
		String ua = EntityUtils.toString(client.execute(new HttpGet("http://127.0.0.1:" + server.getAddress().getPort() + "/")).getEntity());
		server.stop(0);
		// The agent starts with the package name and version name, followed by a part in
		// parentheses.
		assertTrue(ua, ua.startsWith("com.ixbevex.spelltorn/1.0 ("));
		// The agent that was sent is the same one stored in preferences.
		assertEquals(ua, AndroidUtils.getPreferences().getString("user_agent", null));
		assertTrue(https(client).getHostnameVerifier() instanceof WildcardFallbackHostnameVerifier);
		// Each global client has its own https factory, so configuring one leaves the other as it was.
		assertFalse(https(AndroidUtils.GetGlobalHttpClient(true)).getHostnameVerifier() instanceof WildcardFallbackHostnameVerifier);

		// Patching a plain client swaps in the TLS socket factory with the browser-compatible
		// verifier.
		HttpClient patched = PatchSSLClient.sslClient(new DefaultHttpClient());
		assertTrue(https(patched) instanceof TlsSocketFactory);
		assertSame(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER, https(patched).getHostnameVerifier());
	}

	@Test
	public void wildcardVerifierAcceptsExactAndWildcardHostsOnly() throws Exception
	{
		X509HostnameVerifier v = https(AndroidUtils.GetGlobalHttpClient(false)).getHostnameVerifier();
		String[] wildcard = {"*.ixbevex.com"};
		// An exact name passes, and so does a one-label name under the wildcard; the bare domain
		// under the wildcard passes too.
		v.verify("game.ixbevex.com", new String[] {"game.ixbevex.com"}, null);
		v.verify("a.ixbevex.com", wildcard, null);
		v.verify("ixbevex.com", wildcard, null);
		// A different domain and a name that just ends in the domain text with no dot must both
		// throw SSLException; reaching fail means one of them was accepted.
		for (String host : new String[] {"ixbevex.org", "badixbevex.com"})
		{
			try
			{
				v.verify(host, wildcard, null);
				fail(host);
			}
			catch (SSLException expected)
			{
			}
		}
	}
}
