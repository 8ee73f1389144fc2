/*
 * Plays the provider against one shared adapter: free ports go into system properties before the
 * adapter is built, request tests write framed bytes and read the reply until the adapter closes,
 * and event tests listen on the events port.
 */
package jpos.sysmgmt.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/** Requests and events as a provider sees them over loopback sockets. */
public class UPOSSocketAdapterTest
{
	private static int requestPort;
	private static int eventsPort;
	private static UPOSSocketAdapter adapter;

	@BeforeClass
	public static void createAdapter() throws IOException
	{
		requestPort = freePort();
		eventsPort = freePort();
		// These are set before the adapter is constructed so that it serves and sends on the ports
		// just picked.
		System.setProperty("upos.requestSocket.Port", String.valueOf(requestPort));
		System.setProperty("provider.eventSocket.Port", String.valueOf(eventsPort));
		adapter = new UPOSSocketAdapter();
		// The answer is the request reversed, so an empty request gets an empty answer.
		adapter.setMessageListener(msg -> new StringBuilder(msg).reverse().toString());
	}

	/**
	 * Binding port 0 lets the system choose a free port, which is read and released for the
	 * adapter to use.
	 */
	private static int freePort() throws IOException
	{
		try (ServerSocket probe = new ServerSocket(0)) {
			return probe.getLocalPort();
		}
	}

	/** Reads until the peer closes. */
	private static String readAll(Socket socket) throws IOException
	{
		// A reply that never ends fails after five seconds instead of hanging the test.
		socket.setSoTimeout(5000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = socket.getInputStream();
		// End of stream comes only when the adapter closes the connection after answering.
		for (int c = in.read(); c != -1; c = in.read()) {
			out.write(c);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String request(String bytes) throws IOException
	{
		try (Socket socket = new Socket("127.0.0.1", requestPort)) {
			socket.getOutputStream().write(bytes.getBytes(StandardCharsets.UTF_8));
			return readAll(socket);
		}
	}

	@Test
	public void requestIsAnsweredFramedOnTheConfiguredPort() throws IOException
	{
		// Bytes before the \033 start mark are skipped; "status" reversed gives "sutats", framed
		// as \033, answer, \010, then a 0 char.
		assertEquals("\033sutats\010\0", request("noise\033status\010"));
	}

	@Test
	public void framingRules() throws IOException
	{
		StringBuilder longRequest = new StringBuilder();
		// The 2500 letters cycle a to z.
		for (int i = 0; i < 2500; i++) {
			longRequest.append((char) ('a' + i % 26));
		}
		String answer = new StringBuilder(longRequest).reverse().toString();
		assertEquals("longer than the buffer", "\033" + answer + "\010\0", request("\033" + longRequest + "\010"));

		// A start mark and text with no end mark, then close, must not disturb the next request.
		try (Socket half = new Socket("127.0.0.1", requestPort)) {
			half.getOutputStream().write("\033half".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals("after a dropped half frame", "\033sutats\010\0", request("\033status\010"));

		// An empty answer produces no bytes at all, not an empty frame.
		assertEquals("empty answer", "", request("\033\010"));
	}

	@Test
	public void eventsReachTheProviderOneConnectionEach() throws IOException
	{
		// Each event opens its own connection, so two events need two accepts.
		try (ServerSocket provider = new ServerSocket(eventsPort)) {
			adapter.sendMessage("one");
			adapter.sendMessage("two");
			try (Socket first = provider.accept(); Socket second = provider.accept()) {
				assertEquals("\033one\010\0", readAll(first));
				assertEquals("\033two\010\0", readAll(second));
			}
		}
		// Nothing listens on the events port now: the message is dropped without an exception.
		adapter.sendMessage("lost");
	}

	@Test
	public void connectionsAreTracedWhenSwitchedOn() throws IOException
	{
		PrintStream err = System.err;
		ByteArrayOutputStream trace = new ByteArrayOutputStream();
		System.setErr(new PrintStream(trace, true));
		// Tracer reads this property on each isOn call; stderr and the property are restored in
		// finally.
		System.setProperty("jutil.tracing", "true");
		try {
			request("\033traced\010");
		} finally {
			System.clearProperty("jutil.tracing");
			System.setErr(err);
		}
		assertTrue(trace.toString(), trace.toString().contains("[SystemMgmt.ServerTCPConnection] Message received from client: traced"));
	}
}
