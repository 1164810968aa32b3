package GalsaVex;

/** Listener that a result set may be given; the results here send it nothing. */
public interface Observer {
}
