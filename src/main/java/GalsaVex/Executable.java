package GalsaVex;

/**
 * This interface is used for all resources that are executable.   
 *
 */
public interface Executable {

    /**
     * Returns the name of the resource.
     */
    public String getName();
    
    /**
     * Run an executable resource.
     */
    public void run(DatabaseMarker marker) throws Exception;
}
