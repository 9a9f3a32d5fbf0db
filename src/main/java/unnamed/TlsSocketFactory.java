/*
 * Adapts an Apache HTTP SSLSocketFactory so that both its plain and its layered socket creation go
 * through the SSLContext passed in.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {
	/**
	 * The initializer creates a TLS context before the constructor replaces it, which is why the
	 * constructor must declare NoSuchAlgorithmException.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TlsSocketFactory(SSLContext sslContext) throws KeyManagementException, KeyStoreException, 
														NoSuchAlgorithmException, UnrecoverableKeyException 
	{
		super((KeyStore) null);
		this.sslContext = sslContext;
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket; autoClose decides whether closing the
		// result also closes that socket.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public final Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
