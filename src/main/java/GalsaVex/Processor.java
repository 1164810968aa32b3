package GalsaVex;

/**
 * Brackets work between a begin call and an end call.
 */
public interface Processor {

    public void begin() ;
    
    public void end() throws AttributeException;
}
