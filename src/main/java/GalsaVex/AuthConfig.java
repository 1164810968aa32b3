package GalsaVex;

import java.util.Hashtable;
import java.util.Map;

/**
 * The sign-in settings of an identity provider: User, Password, SSOLoginURL, and the
 * SSOProperties list ("MFAType=...;MFAPassCode=...;APIToken=...;UseDeviceToken=true").
 */
public class AuthConfig {

  private final Database settings;
  private final Hashtable<String, String> properties;

  public AuthConfig(Database settings) {
    this.settings = settings;
    this.properties = ConfigParser.parse(settings.getProperty("SSOProperties"));
  }

  /** The login URL of the provider (SSOLoginURL). */
  public String getLoginUrl(AuthProvider provider) {
    return settings.getProperty("SSOLoginURL");
  }

  public String getUsername() {
    return settings.getProperty("User");
  }

  public String getPassword() {
    return settings.getProperty("Password");
  }

  /** An SSOProperties value (name matched without case), or the default. */
  public String get(String name, String defaultValue) {
    for (Map.Entry<String, String> e : properties.entrySet()) {
      if (e.getKey().trim().equalsIgnoreCase(name) && !StringUtil.isNullOrEmpty(e.getValue())) {
        return e.getValue().trim();
      }
    }
    return defaultValue;
  }

  /** The first SSOProperties value that is set among the names. */
  public String getFirst(String[] names) {
    for (String name : names) {
      String v = get(name, null);
      if (v != null) {
        return v;
      }
    }
    return null;
  }

  /** The MFA pass code (MFAPassCode). */
  public String getPassCode() {
    return get("MFAPassCode", "");
  }

  /** Whether the sign-in sends a device token (UseDeviceToken). */
  public boolean isDeviceToken() {
    return StringUtil.toBoolean(get("UseDeviceToken", null), false);
  }
}
