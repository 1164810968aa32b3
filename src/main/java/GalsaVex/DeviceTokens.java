package GalsaVex;

/** The device token an Okta sign-in sends so the device can be remembered (at most 32 characters). */
public final class DeviceTokens {

  private DeviceTokens() {
  }

  /** A new random device id. */
  public static String generate() {
    return StringUtil.randomId();
  }

  public static String encode(String deviceId) {
    String token = StringUtil.base64UrlEncode(StringUtil.toBytes(deviceId));
    return token.length() > 32 ? token.substring(0, 32) : token;
  }
}
