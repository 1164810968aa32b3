package GalsaVex;

/**
 * Counts the queries a connection sends and checks them against a limit.
 */
public interface ApiCallLimiter {

    public void countQuery() ;
    
    public void checkLimit() throws AttributeException;
}
