package GalsaVex;

/**
 * A connection handle that wraps another handle and can give back the one it wraps.
 */
public interface Wrapper extends ConnectionHandle
{
    /**
     * Return the actual connection that this class wraps.
     * @return the actual connection.
     */
    public ConnectionHandle unwrap();
}
