/*
 * Declares an HTTP/3 listener type that adds nothing to BaseListener.
 */
package GalsaVex;

public interface Http3Listener extends BaseListener {

}
