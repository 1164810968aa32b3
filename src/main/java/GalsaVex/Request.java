package GalsaVex;

/** A request object of the virtual source framework (not used by the driver). */
public interface Request {
}
