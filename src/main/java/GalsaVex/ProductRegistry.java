package GalsaVex;

import java.sql.DriverPropertyInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The products whose property definitions the driver knows. Index 0, "jdbc", is this driver; its
 * definitions are the properties AccessDriver.getPropertyInfo offers, with their defaults.
 */
public class ProductRegistry {
  public static final String[] productNames = {"jdbc"};

  private static volatile List<String[]> jdbcRows;

  /** A fresh cursor on each call (a cursor is used up by next()); null for an unknown product. */
  public static PropertyDefinitionSet getDefinitions(String product) {
    if (!"jdbc".equalsIgnoreCase(product)) return null;
    if (jdbcRows == null) {
      List<String[]> rows = new ArrayList<String[]>();
      try {
        DriverPropertyInfo[] infos = new AccessDriver().getPropertyInfo("jdbc:access:", new Properties());
        for (int i = 0; i < infos.length; i++) {
          DriverPropertyInfo p = infos[i];
          String name = p.name.trim();
          String choices = p.choices == null ? "" : String.join(",", p.choices);
          rows.add(new String[] {name, name, "string", p.value, choices, p.description, String.valueOf(p.required),
              "", "true", "", String.valueOf(i + 1), "", "", "false", "", "", "jdbc", "", "false"});
        }
      } catch (java.sql.SQLException e) {
        throw new IllegalStateException(e);
      }
      jdbcRows = rows;
    }
    return new PropertyDefinitionSet(jdbcRows);
  }

  /** The lower-case names of every offered property. */
  public static String[] getKnownProperties() {
    PropertyDefinitionSet set = getDefinitions("jdbc");
    List<String> names = new ArrayList<String>();
    while (set.next()) names.add(set.getString(0).toLowerCase());
    return names.toArray(new String[0]);
  }

  /** Names the driver accepts without offering them. */
  public static String[] getInternalProperties() {
    return AccessDriver.internalPropertyNames();
  }

  /** Offered properties whose values are secrets: never shown, masked in logs. */
  public static String[] getProtectedProperties() {
    return new String[] {"Password", "SecretKey", "ApiKey", "AccessKey", "AWSAccessKey", "AWSSecretKey", "AWSSessionToken", "MFAToken",
        "AWSWebIdentityToken", "SSEKey", "AzureAccessKey", "AzureSharedAccessSignature", "OAuthJWTCertPassword", "OAuthClientSecret",
        "OAuthAccessToken", "OAuthAccessTokenSecret", "OAuthRefreshToken", "OAuthVerifier", "AuthToken", "AuthKey",
        "SSLClientCertPassword", "SSHClientCertPassword", "SSHPassword", "FirewallPassword", "ProxyPassword",
        "AWSCertificatePassword", "AWSPrivateKey", "AWSPrivateKeyPassword", "RTK", "KerberosToken"};
  }
}
