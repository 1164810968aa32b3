package GalsaVex;

/** Makes the signed-in session of an OAuth flow. */
public interface AuthHandler {

  AuthSession createSession(Database session, JsonNode arguments) throws AttributeException;
}
