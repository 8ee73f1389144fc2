package jpos.sysmgmt;

/** The protocol-independent part of a protocol adapter: requests are answered by the listener
  * that the application hands in.
  *
  * @version 1.9.1
  */
public abstract class AbstractUPOSProtocolAdapter implements UPOSProtocolAdapter
{
    private volatile UPOSMessageListener listener;


    /**
     * Sets the listener that answers requests.
     * @param aListener the application's listener
     */
    public void setMessageListener(UPOSMessageListener aListener)
    {
        listener = aListener;
    }


    /**
     * @return the listener's answer, or null while no listener is set
     */
    public String receiveMessage(String msg)
    {
        UPOSMessageListener current = listener;
        return current == null ? null : current.messageReceived(msg);
    }
}
