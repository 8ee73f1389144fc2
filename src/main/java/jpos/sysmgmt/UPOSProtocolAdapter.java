package jpos.sysmgmt;

/** The protocol adapter that carries management requests in and events out.
  *
  * @version 1.9.1
  */
public interface UPOSProtocolAdapter
{
    /**
     * Answers a request received from the provider.
     * @param msg the request
     * @return the answer, or null or "" for none
     */
    String receiveMessage(String msg);

    /**
     * Sends an event to the provider.
     * @param msg the event
     */
    void sendMessage(String msg);
}
