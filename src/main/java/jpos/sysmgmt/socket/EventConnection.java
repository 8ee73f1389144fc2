package jpos.sysmgmt.socket;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;

/**
 * This class implements a simple TCP client that sends events to the provider
 */

class EventConnection
{
	private Socket service;
	private OutputStreamWriter writer;
	private String host;
	private int port;
	private final Tracer tracer = TracerFactory.getInstance().
		createTracer("SystemMgmt", "EventConnection");

	/**
	 * Constructs a TCP client, the connection is not opened until init()
	 * @param aHost provider host
	 * @param aPort provider events port
	 */
	public EventConnection (String aHost, int aPort)
	{
		host = aHost;
		port = aPort;
	}


	/**
	 * opens the connection to the provider
	 */
	public void init ()
	{
		if (tracer.isOn()) {
			tracer.println("-->init(): connecting to " + host + ":" + port);
		}
		try
		{
			service = new Socket(host, port);
			writer = new OutputStreamWriter(service.getOutputStream());
		} catch (IOException ex)
		{
			if (tracer.isOn()) {
				tracer.println("   init(): Could not connect: " + ex);
			}
			disconnect();
		}
	}


	/**
	 * sends a message to the provider
	 * @param msg message to be sent
	 */
	public void sendMessage (String msg)
	{
		if (tracer.isOn()) {
			tracer.println("-->sendMessage(" + msg + ") : connected=" + (writer != null));
		}
		if (writer != null && msg != null && !msg.equals(""))
		{
			try
			{
				// The same frame as RequestConnection's: IN_MARK, message, OUT_MARK, then a 0 char.
				writer.write(RequestConnection.IN_MARK);
				writer.write(msg);
				writer.write(RequestConnection.OUT_MARK);
				writer.write(0);
				writer.flush();
			} catch (IOException e)
			{
				if (tracer.isOn()) {
					tracer.print(e);
					tracer.println("   sendMessage(): Message failed, I/O error: [" + e + "], disconnecting");
				}
				disconnect();
			}
		}
	}


	/**
	 * closes the connection, harmless when repeated
	 */
	public void disconnect ()
	{
		if (tracer.isOn()) {
			tracer.println("-->disconnect(): Disconnecting...");
		}
		try
		{
			writer.close();
		} catch (Exception ex)
		{}
		try
		{
			service.close();
		} catch (Exception ex)
		{}
		writer = null;
		service = null;
	}
}
