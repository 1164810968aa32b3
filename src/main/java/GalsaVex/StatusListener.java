package GalsaVex;

/**
 * Callback that receives session status reports, keyed by port ID.
 */
public interface StatusListener
{
    /**
     * Receives a status report for the given port.
     * 
     * @param portId
     *            Port ID
     * @param status
     *            Session status value
     */
    public void report(int portId, String status);
}
