package GalsaVex;

/**
 * Implementations receive events by name, with event-specific values in args.
 */
public interface NamedEventHandler {

	/**
	 * Callback function for event processing
	 * 
	 * @param eventName The name of the event
	 * @param args additional arguments to the event
	 */
	public void handleEvent(String eventName, Object[] args);

}
