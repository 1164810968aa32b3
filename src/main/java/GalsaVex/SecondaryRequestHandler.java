package GalsaVex;

/** The OAuth step that renews the signed-in session (run by PathItem.execute). OAuth is not available in this build yet. */
public class SecondaryRequestHandler implements Script {

  @Override
  public void execute(PathItem item) throws AttributeException {
    throw ErrorFactory.configurationError("OAuth sign-in is not available in this build.");
  }
}
