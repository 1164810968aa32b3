package GalsaVex;

/**
 * Counts the queries a connection sends and checks them against a limit.
 */
public interface Processor {

    public void countQuery() ;
    
    public void checkLimit() throws AttributeException;
}
