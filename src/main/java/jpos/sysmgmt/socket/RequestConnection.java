package jpos.sysmgmt.socket;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import jpos.sysmgmt.UPOSProtocolAdapter;

/**
 * This class implements a simple TCP connection
 */

class RequestConnection implements Runnable
{
	private ServerSocket serviceServer;
	private Socket service;
	private boolean active = false;
	private boolean connected = false;
	private boolean disposed = false;
	private Thread serviceThread;
	private BufferedReader reader;
	private OutputStreamWriter writer;
	private UPOSProtocolAdapter adapter;
	private Object off = new Object();
	private Object untilReady = new Object();
	private StringBuffer msg = new StringBuffer();
	private char[] inBuff = new char[1024];
	private int port;
	private final Tracer tracer = TracerFactory.getInstance().
		createTracer("SystemMgmt", "ServerTCPConnection");
  public static final char IN_MARK='\033',OUT_MARK='\010';

	/**
	 * Constructs a TCP server, the server is not automatically started
	 * @param aProt UPOS protocol adapter
	 * @param aPort service port
	 */
	public RequestConnection (UPOSProtocolAdapter aProt, int aPort)
	{
		if (tracer.isOn()) {
			tracer.println("ServerTCPConnection() Creating a " +
					"ServerTCPConnection ready to start listening on " +
					"port: '" + aPort + "'");
		}
		port = aPort;
		adapter = aProt;
		// A daemon thread does not keep the JVM running.
		serviceThread = new Thread(this, "jpos.sysmgmt.tcp.ServerTCPConnection.serviceThread");
		serviceThread.setDaemon(true);
		// The lock is held before start(), so the thread's notify cannot come before wait()
		// begins.
		synchronized (untilReady) {
			serviceThread.start();
			try {
				untilReady.wait();
			} catch (InterruptedException e) {}
		}
		// The thread keeps "off" until it enters off.wait(). Getting it here means init() cannot
		// send its notify before the thread is waiting.
		synchronized (off) {}
	}




	/**
	 * Serves client connections, reading each message framed by
	 * IN_MARK and OUT_MARK and answering it through the adapter
	 */
	public void run ()
	{
		// Frame state: text before IN_MARK is dropped, text up to OUT_MARK forms the message.
		boolean esc = false;
		int p = 0;
		while (!disposed)
		{
			if (!isActive())
			{
				synchronized (off)
				{
					synchronized (untilReady) {
						untilReady.notifyAll();
					}
					if (tracer.isOn()) {
						tracer.println("run() :Server is OFF");  // improve this message.  (Is it actually off, or waiting to be on, or -- both?)
					}
					try
					{
						off.wait();
					} catch (InterruptedException ex)
					{}
					if (tracer.isOn() && !disposed) {
						tracer.println("run() :Server is ON");  // improve this message.  (Is it actually on, or on an off,off,on cycle.)
					}
				}
				// Stays false after dispose(), so the loop ends without being marked active.
				active = !disposed;
			}
			try
			{
				if (tracer.isOn() && !disposed) {
					tracer.println("Waiting client...");
				}
				service = serviceServer.accept();
				connected = true;
				msg.setLength(0);
				esc = false;
				p = 0;
				reader = new BufferedReader(new InputStreamReader(
						service.getInputStream()));
				writer = new OutputStreamWriter(service.getOutputStream());
				if (tracer.isOn()) {
					tracer.println("Client connected");
				}
				// One request per connection: after the reply, disconnect() clears connected and
				// ends this loop.
				while (isConnected())
				{
					int c = reader.read();
					if (c == -1)
					{
						throw new IOException("End of stream");
					}
					inBuff[p] = (char) c;
					if (!esc)
					{
						if (inBuff[p] == IN_MARK)
						{
							esc = true;
						}
					} else
					{
						if (inBuff[p] != OUT_MARK)
						{
							p++;
							// A full 1024-char buffer is moved into msg, so messages can be longer
							// than the buffer.
							if (p == inBuff.length)
							{
								msg.append(inBuff);
								p = 0;
							}
						} else
						{
							esc = false;
							msg.append(inBuff, 0, p);
							p = 0;
							if (tracer.isOn()) {
								tracer.println("Message received from client: " + msg.toString());
							}
							sendMessage(adapter.receiveMessage(msg.toString()));
							if (tracer.isOn()) {
								tracer.println("Response sent");
							}
							msg.setLength(0);
							disconnect();
						}
					}
				}
			} catch (IOException ioex)
			{
				// Also reached when shutdown() closes the server socket during accept(). With
				// active false, the loop goes back to waiting on "off".
				disconnect();
				if (tracer.isOn()) {
					tracer.println("Connection lost");
				}
			}
		}
	}


	/**
	 * initialize the service server
	 */
	public void init ()
	{
		if (tracer.isOn()) tracer.println("-->init()");
		if (!isActive() && !disposed)
		{
			synchronized (off)
			{
				try
				{
					// Backlog of 50 pending connections, bound to HOST only. If this fails the
					// thread stays waiting.
					serviceServer = new ServerSocket(port, 50,
							InetAddress.getByName(UPOSSocketAdapter.HOST));
					off.notifyAll();
				} catch (IOException ex)
				{
					if (tracer.isOn()) {
						tracer.println("   init(): Could not init Server: " + ex);
					}
				}
			}
		} else
		{
			if (tracer.isOn()) {
				tracer.println("   init(): " +
						(disposed ? "Server is disposed, cannot be used again" : "Server already init'd"));
			}
		}
	}


	/**
	 * sends a message to the client
	 * @param msg message to be send to client
	 */
	public synchronized void sendMessage (String msg)
	{
		if (tracer.isOn()) {
			tracer.println("-->sendMessage(" + msg + ") : isConnected()=" + isConnected());
		}
		if (isConnected() && msg != null && !msg.equals(""))
		{
			try
			{
				// Frame: IN_MARK, message, OUT_MARK, then a 0 char. A null or empty message sends
				// nothing.
				writer.write(IN_MARK);
				writer.write(msg);
				writer.write(OUT_MARK);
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
	 * stops the server, closes all connections
	 */
	public void shutdown ()
	{
		if (tracer.isOn()) {
			tracer.println("-->shutdown(), isActive()=" + isActive());
		}
		if (isActive())
		{
			active = false;
			disconnect();
			try
			{
				serviceServer.close();
			} catch (IOException ex)
			{}
		}
	}


	/**
	 * closes all connections
	 */
	public void disconnect ()
	{
		if (tracer.isOn()) {
			tracer.println("-->disconnect(): Disconnecting...");
		}
		// Each close has its own try, so one failure or an already-null field does not skip the
		// rest. This makes repeated calls harmless.
		connected = false;
		try
		{
			service.close();
		} catch (Exception ex)
		{}
		try
		{
			reader.close();
		} catch (Exception ex)
		{}
		try
		{
			writer.close();
		} catch (Exception ex)
		{}
		reader = null;
		writer = null;
		service = null;
	}


	/**
	 * Disposes the server, it can no longer be used, this
	 * can be used inside <CODE>dispose</CODE>
	 */
	public void dispose ()
	{
		if (tracer.isOn()) tracer.println("-->dispose(): Disposing...");
		// Set before waking the thread, so it leaves the loop instead of serving again.
		disposed = true;
		shutdown();
		synchronized (off)
		{
			off.notifyAll();
		}
	}


	/**
	 * Checks server status
	 * @return true if service server is active
	 */
	public boolean isActive ()
	{
		return active;
	}


	/**
	 * Checks connection status
	 * @return true if connected to client
	 */
	public boolean isConnected ()
	{
		return connected;
	}
}
