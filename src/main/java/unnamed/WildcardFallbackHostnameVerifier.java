/*
 * Checks a host name against a server certificate, first with the wrapped verifier. If that
 * rejects it, each wildcard common name is retried with its leading "*." removed, so the bare
 * parent domain is accepted. The session and socket overloads take the first peer certificate and
 * pass it to the certificate overload. That overload pulls CN values from the subject and the
 * matching kind of subject alternative names, then calls the name-list overload, where the
 * fallback lives.
 */
package unnamed;

import java.io.IOException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.conn.util.InetAddressUtils;

// Wildcard hostname matching functionality
public final class WildcardFallbackHostnameVerifier implements X509HostnameVerifier {
    private final X509HostnameVerifier delegate;

    public WildcardFallbackHostnameVerifier(X509HostnameVerifier delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void verify(String host, String[] cns, String[] subjectAlts)
            throws SSLException {

        // Attempt hostname verification with wildcard fallback.
        try {
            // Any SSLException from the delegate starts the fallback, and the original exception
            // is rethrown if no wildcard name passes.
            delegate.verify(host, cns, subjectAlts);
        } catch (SSLException e) {
            boolean verified = false;
            if (cns != null) {
                for (String cn : cns) {
                    if (cn.startsWith("*.")) {
                        try {
                            // A CN of "*.example.com" is retried as "example.com", so host
                            // example.com passes. subjectAlts are passed to the delegate
                            // unchanged.
                            delegate.verify(host, new String[]{cn.substring(2)}, subjectAlts);
                            verified = true;
                        } catch (Exception iox) {
                            // Ignore and try the next wildcard name.
                        }
                    }
                }
            }
            // If verification failed, throw exception.
            if (!verified) throw e;
        }
    }

    @Override
    public final boolean verify(String host, SSLSession session) {
        try {
            // Only the first peer certificate is checked. An unverified peer raises
            // SSLPeerUnverifiedException, which is an SSLException, so the method returns false.
            X509Certificate cert = (X509Certificate) session.getPeerCertificates()[0];
            verify(host, cert);
            return true;
        } catch (SSLException e) {
            return false;
        }
    }

    @Override
    public final void verify(String host, SSLSocket ssl) throws IOException {
        SSLSession session = ssl.getSession();
        if (session == null) {
            ssl.getInputStream().available();

            // If ssl.getInputStream().available() is called, SSL
            // session may be negotiated
            session = ssl.getSession();
            if (session == null) {
                // Force a negotiation.
                ssl.startHandshake();
            }
        }

        verify(host, (X509Certificate)session.getPeerCertificates()[0]);
    }

    @Override
    public final void verify(String hostname,
                             X509Certificate cert)
            throws SSLException {
        // CN, or Common Name is obsolete, but still in use (some certificates only
        // have a CN, but no subjectAlts).
        LinkedList<String> cns = new LinkedList<String>();
        // The principal string is split on commas, and each token containing CN= contributes the
        // text after it, so "CN=a.example.com,O=Org" gives "a.example.com".
        String subjectPrincipal = cert.getSubjectX500Principal().toString();
        StringTokenizer st = new StringTokenizer(subjectPrincipal, ",");
        while (st.hasMoreTokens()) {
            String cnField = st.nextToken();
            int x = cnField.indexOf("CN=");
            if (x >= 0) {
                cns.add(cnField.substring(x + "CN=".length()));
            }
        }

        // Convert cns and subjectAlts to arrays.
        String[] _cns = null;
        // Stays null rather than an empty array when no CN was found.
        if (!cns.isEmpty()) {
            _cns = new String[cns.size()];
            cns.toArray(_cns);
        }
        String[] subjectAlts = extractSubjectAltNames(hostname, cert);

        // Verify.
        verify(hostname, _cns, subjectAlts);
    }

    private static String[] extractSubjectAltNames(String hostname, X509Certificate cert) {
        // GeneralName types: 7 = iPAddress, 2 = dNSName
        int subjectType = hostname != null
                && (InetAddressUtils.isIPv4Address(hostname) || InetAddressUtils.isIPv6Address(hostname)) ?
                7 : 2;
        LinkedList<String> subjectAlt = new LinkedList<String>();
        Collection<List<?>> c = null;
        try {
            c = cert.getSubjectAlternativeNames();
        }
        catch(CertificateParsingException cpe) { }
        if(c != null) {
            for (List<?> list : c) {
                int type = ((Integer) list.get(0)).intValue();
                if (type == subjectType) {
                    String s = (String) list.get(1);
                    subjectAlt.add(s);
                }
            }
        }
        String[] subjectAlts = null;
        if (!subjectAlt.isEmpty()) {
            subjectAlts = new String[subjectAlt.size()];
            subjectAlt.toArray(subjectAlts);
        }
        return subjectAlts;
    }
}
