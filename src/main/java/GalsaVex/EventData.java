package GalsaVex;

/** The data carried by a connection event. */
public class EventData {
  public Object value;
}
