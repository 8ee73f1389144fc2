/*
 * Carries system management messages over local TCP sockets. Requests arrive on a listening
 * connection and this adapter supplies the replies, while outgoing messages go to a separate
 * events port. Ports are read from JavaPOS properties when the class loads.
 */
package jpos.sysmgmt.socket;

import jpos.JposException;
import jpos.sysmgmt.AbstractUPOSProtocolAdapter;
import jpos.sysmgmt.SysMgmtProperties;

/** This class is the server implementation of the protocol-specific
 *  portion of the system management implementation.
  *
  * @version 1.9.1
  */
public class UPOSSocketAdapter extends AbstractUPOSProtocolAdapter
{
    // listens for incoming requests
    protected RequestConnection server = new RequestConnection(this, REQUEST_PORT);

    // sends outgoing messages to the events port
    protected EventConnection client = new EventConnection(HOST, EVENTS_PORT);


    final static protected int EVENTS_PORT;
    final static protected int REQUEST_PORT;


    static {

      SysMgmtProperties smp = new SysMgmtProperties();
      smp.loadJposProperties();
      boolean found_request_port = smp.isPropertyDefined("upos.requestSocket.Port");
      // An undefined key falls back to 42115 (42114 for events), but a defined non-numeric value
      // makes parseInt throw during class initialization.
      REQUEST_PORT = found_request_port ? Integer.parseInt(smp.getPropertyString("upos.requestSocket.Port")) : 42115;
      boolean found_events_port = smp.isPropertyDefined("provider.eventSocket.Port");
      EVENTS_PORT = found_events_port ? Integer.parseInt(smp.getPropertyString("provider.eventSocket.Port")) : 42114;
    }




    protected final static String HOST = "127.0.0.1";





    public UPOSSocketAdapter()
    {
        // The field initializer has already started the listener thread, so init only binds the
        // socket on HOST and wakes that thread.
        server.init();
    }


    public void initialize() throws JposException
    {
    }

    public void cleanup() throws JposException
    {
        // After dispose, a later init on this connection does nothing.
        server.dispose();
    }




    @Override
    public void sendMessage(String msg)
    {
        // Each message opens, writes and closes its own connection.
        client.init();
        client.sendMessage(msg);
        client.disconnect();
    }


}
