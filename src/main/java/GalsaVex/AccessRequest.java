package GalsaVex;

/** A request an access rule decides on. */
public class AccessRequest {
}
