/*
 * Registers a TlsSocketFactory for https on port 443 with the connection manager of an existing
 * HttpClient. The factory is built from a TLS context initialised with the platform default key
 * managers, trust managers and random source, and it uses browser-compatible hostname checks. The
 * method returns a new DefaultHttpClient sharing that manager and the same params, or null if any
 * step throws.
 */
package com.ixbevex.tech;

import javax.net.ssl.SSLContext;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.TlsSocketFactory;

public class PatchSSLClient
{
    public static HttpClient sslClient(HttpClient client) {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, null, null);
            SSLSocketFactory ssf = new TlsSocketFactory(ctx);
            ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            ClientConnectionManager ccm = client.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();
            // The registry belongs to the passed client's connection manager, so that client also
            // uses the new https scheme.
            sr.register(new Scheme("https", ssf, 443));
            return new DefaultHttpClient(ccm, client.getParams());
        } catch (Exception ex) {
            return null;
        }
    }
}
