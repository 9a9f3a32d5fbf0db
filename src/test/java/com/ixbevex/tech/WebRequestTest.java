/*
 * Checks web requests against a local server that echoes back the method, the X-Game header and
 * the body, and answers 404 for /missing. Execute returns a code and passes the response on to the
 * engine. The log records the engine calls with the request id, a flag, the body length and the
 * body. A new server is started before each test and stopped after it.
 */
package com.ixbevex.tech;

import static org.junit.Assert.*;

import com.ixbevex.spelltorn.NativeCalls;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.LinkedList;
import org.apache.http.message.BasicNameValuePair;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebRequestTest
{
	HttpServer server;
	String base;

	@Before
	public void setUp() throws Exception
	{
		NativeCalls.clear();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			byte[] in = x.getRequestBody().readAllBytes();
			String out = x.getRequestMethod() + " " + x.getRequestHeaders().getFirst("X-Game") + " " + new String(in);
			// The echo here is ASCII, so its string length equals its byte length.
			x.sendResponseHeaders(x.getRequestURI().getPath().equals("/missing") ? 404 : 200, out.length());
			x.getResponseBody().write(out.getBytes());
			x.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown()
	{
		server.stop(0);
	}

	@Test
	public void getAndPostReachTheServerAndTheEngine()
	{
		LinkedList<BasicNameValuePair> headers = new LinkedList<>();
		headers.add(new BasicNameValuePair("X-Game", "spelltorn"));
		AndroidWebRequest get = new AndroidWebRequest(base + "/get", "GET", headers);
		assertEquals(AndroidWebRequest.RETCODE_SUCCESS, get.Execute(1));
		assertEquals(200, get.GetResponseCode());
		// "GET spelltorn " with the empty body is 3 + 1 + 9 + 1 = 14 characters, the length the
		// engine is given.
		assertTrue(NativeCalls.text().contains("native: ReadFromServer(1, 1, 14, GET spelltorn )"));

		// The written body is taken from this property; WriteToServer reports its 7 bytes, and the
		// echo holds them.
		System.setProperty("spelltorn.post", "a=1&b=2");
		AndroidWebRequest post = new AndroidWebRequest(base + "/post", "POST", headers);
		assertEquals(AndroidWebRequest.RETCODE_SUCCESS, post.Execute(2));
		assertTrue(NativeCalls.text().contains("native: WriteToServer(2) = 7"));
		// "POST spelltorn a=1&b=2" is 4 + 1 + 9 + 1 + 7 = 22 characters.
		assertTrue(NativeCalls.text().contains("native: ReadFromServer(2, 1, 22, POST spelltorn a=1&b=2)"));
	}

	@Test
	public void errorStatusAndRefusedConnection() throws Exception
	{
		AndroidWebRequest missing = new AndroidWebRequest(base + "/missing", "GET", null);
		// A 404 still counts as success and keeps its status; the missing header echoes as null,
		// so "GET null " is 9 characters.
		assertEquals(AndroidWebRequest.RETCODE_SUCCESS, missing.Execute(3));
		assertEquals(404, missing.GetResponseCode());
		assertTrue(NativeCalls.text().contains("native: ReadFromServer(3, 1, 9, GET null )"));

		// Binding and then closing a socket leaves a port with nothing listening, so the
		// connection is refused.
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();
		AndroidWebRequest refused = new AndroidWebRequest("http://127.0.0.1:" + port + "/", "GET", null);
		assertEquals(AndroidWebRequest.RETCODE_FAILED_NETWORK, refused.Execute(4));
		// A network failure still calls the engine, with flag 0, length 0 and no body.
		assertTrue(NativeCalls.text().contains("native: ReadFromServer(4, 0, 0, )"));
	}
}
