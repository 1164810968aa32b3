package GalsaVex;

/** Signs an HTTP request with an AccessKey and SecretKey. Not available in this build. */
public final class SignatureUtil {

  private SignatureUtil() {
  }

  public static void sign(RequestSettings request, String accessKey, String secretKey, String url, String method, String body) throws AttributeException {
    throw ErrorFactory.configurationError("Signing HTTP requests with AccessKey and SecretKey is not available in this build.");
  }
}
