package GalsaVex;

/** A signed-in OAuth session. */
public interface AuthSession {

  /** The stored value of a token setting (OAuthAccessToken, OAuthRefreshToken, ...); null when none. */
  String get(String name);

  /** Whether there is no stored access token or it is past its OAuthExpiresIn. */
  boolean isExpired();

  /** Where the OAuth steps report the tokens they got; they are stored. */
  AuthCallback getCallback();
}
