package GalsaVex;

/** A script refused because the caller is not authenticated; carries the element's error. */
public class AuthenticationException extends AttributeException {

  public AuthenticationException(SetException cause) {
    super(cause.getCode(), cause.getMessage(), cause);
  }
}
