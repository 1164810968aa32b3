package GalsaVex;

/** The OAuth flow of a storage: fills the OAuth settings, then gets, refreshes or renews a token. */
public interface Result {

  void prepare(Database session, PathItem scope, JsonNode arguments) throws AttributeException;

  void authorize(Database session, PathItem scope, JsonNode arguments, AuthCallback callback) throws AttributeException;

  void refresh(Database session, PathItem scope, JsonNode arguments, AuthCallback callback) throws AttributeException;

  void renew(Database session, PathItem scope, JsonNode arguments, AuthCallback callback) throws AttributeException;
}
