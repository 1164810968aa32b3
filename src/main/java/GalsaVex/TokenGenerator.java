package GalsaVex;

/** Issues random opaque OAuth tokens (an access token, its refresh token and lifetime). */
public class TokenGenerator {

  private String refreshToken;

  /** A new access token; a new refresh token goes with it. */
  public String createAccessToken(PathItem item) throws AttributeException {
    refreshToken = StringUtil.randomToken() + StringUtil.randomToken();
    return StringUtil.randomToken() + StringUtil.randomToken();
  }

  public String getRefreshToken() {
    return refreshToken;
  }

  /** The lifetime of the tokens, in seconds. */
  public String getExpiresIn() {
    return "3600";
  }
}
