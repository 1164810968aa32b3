package GalsaVex;

/** Receives the result of an OAuth step. */
public interface AuthCallback {

  /** The outputs of a step: OAuthAccessToken, OAuthRefreshToken, ExpiresIn, ... */
  void onTokens(Item result) throws AttributeException;
}
