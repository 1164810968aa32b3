package GalsaVex;

/** A query sent to an Access request handler. */
public class AccessQuery {
}
