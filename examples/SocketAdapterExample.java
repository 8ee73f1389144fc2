import java.io.BufferedReader;
import java.io.InputStreamReader;

import jpos.sysmgmt.socket.UPOSSocketAdapter;

/**
 * Plays the application: creates the socket adapter, answers each management request with a line
 * computed from it, and sends each line typed on standard input as an event, until end of input.
 */
public class SocketAdapterExample
{
	public static void main(String[] args) throws Exception
	{
		UPOSSocketAdapter adapter = new UPOSSocketAdapter();
		adapter.setMessageListener(msg -> "received '" + msg + "' (" + msg.length() + " chars)");
		System.out.println("Serving requests; type a line to send it as an event, end input to stop.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			adapter.sendMessage(line);
		}
	}
}
