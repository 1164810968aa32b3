package GalsaVex;

/** Turns a failed Dropbox request into a clear storage error. */
public final class ErrorTranslator {

  private ErrorTranslator() {
  }

  public static AttributeException translate(String path, AuthException ex) {
    String code = ex.getStatusCode();
    String message = StringUtil.describe(ex);
    if ("409".equals(code) && StringUtil.contains(message, "not_found", true)) {
      return ErrorFactory.notFound(path, ex);
    }
    if ("401".equals(code)) {
      return new AuthException(ex.getErrorCode(), code, "Dropbox refused the access token (OAuthAccessToken). " + message, ex);
    }
    if ("409".equals(code) && StringUtil.contains(message, "not_file", true)) {
      return ErrorFactory.notAFile(path, ex);
    }
    return ex;
  }
}
