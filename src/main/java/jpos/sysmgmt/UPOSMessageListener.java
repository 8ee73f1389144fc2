package jpos.sysmgmt;

/** Handed in by the application to answer the management requests that an adapter receives.
  *
  * @version 1.9.1
  */
public interface UPOSMessageListener
{
    /**
     * @param msg the request
     * @return the answer, or null or "" for none
     */
    String messageReceived(String msg);
}
