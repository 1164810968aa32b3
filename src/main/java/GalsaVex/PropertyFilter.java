/*
 * Sorts connection property names into groups such as known, internal, protected, hidden,
 * configuration and license. Most checks compare the name, ignoring case, against lists from
 * ProductRegistry or against fixed names. Only isKnownProperty, isHiddenProperty, isConfigProperty
 * and isDefaultKey consult the Database given to the constructor.
 */
package GalsaVex;

/**
 * This class provides convenience methods for checking various property types.
 */
public class PropertyFilter {

  private Database config;
  /**
   * Filled from HideProperties on the first isHiddenProperty call and kept afterwards, so later
   * changes to that setting are not seen.
   */
  private String[] hiddenProperties;

  public PropertyFilter(Database conn) {
    config = conn;
  }

  public boolean isKnownProperty(String key) {
    String[] props = ProductRegistry.getKnownProperties();
    for (int i = 0; i < props.length; i++) {
      if (StringUtil.equalsIgnoreCase(key, props[i]))
        return true;
    }
    // Registry names are checked first, and the extended properties are consulted only when none
    // of them match.
    if (config.getExtendedProperties() != null)
      return config.getExtendedProperties().contains(key);
    return false;
  }
  
  public boolean isExternalToken(String key, String value) {
    if (StringUtil.isNullOrEmpty(value)) {
      return false;
    }
    
    if ((StringUtil.equalsIgnoreCase("OAuthSettingsLocation", key)
            || StringUtil.equalsIgnoreCase("CredentialsLocation", key))
            && StringUtil.startsWith(value, "externalToken://", true)) {
      return true;
    }
    return false;
  }

  public boolean isInternalProperty(String key) {
    String[] props = ProductRegistry.getInternalProperties();
    for (int i = 0; i < props.length; i++) {
      if (StringUtil.equalsIgnoreCase(key, props[i]))
        return true;
    }
    return false;
  }

  public boolean isProtectedProperty(String key) {
    String[] props = ProductRegistry.getProtectedProperties();
    for (int i = 0; i < props.length; i++) {
      if (StringUtil.equalsIgnoreCase(key, props[i]))
        return true;
    }
    return false;
  }

  public boolean isHiddenProperty(String key) {
    // HideProperties always counts as hidden, even when its own value does not list it.
    if (StringUtil.equalsIgnoreCase("HideProperties", key))
      return true;
    // An unset or empty HideProperties is cached as an empty array, so the property is not read
    // again on later calls.
    if (hiddenProperties == null) {
      String s = config.getProperty("HideProperties");
      if (!StringUtil.isNullOrEmpty(s))
        hiddenProperties = StringUtil.split(s, ",");
      else
        hiddenProperties = new String[0];
    }
    return (StringUtil.indexOf(hiddenProperties, key) > -1);
  }

  public boolean isConfigProperty(String key) {
    if (StringUtil.equalsIgnoreCase("Logfile", key))
      return true;
    if (StringUtil.equalsIgnoreCase("LogPrefix", key))
      return true;
    if (StringUtil.equalsIgnoreCase("Verbosity", key))
      return true;
    if (StringUtil.equalsIgnoreCase("schemacacheduration", key))
      return true;
    if (StringUtil.equalsIgnoreCase("HideProperties", key))
      return true;
    if (StringUtil.equalsIgnoreCase("CustomizedLog", key))
      return true;
    if (StringUtil.equalsIgnoreCase("Other", key))
      return true;
    // When this array is null the loop is skipped, so only the fixed names above match.
    String[] cacheKeyProps = config.getStringArray(ConnectionProperty.CacheKeyProperties, null);
    for (int i = 0; cacheKeyProps != null && i < cacheKeyProps.length; i++) {
      if (StringUtil.equalsIgnoreCase(key, cacheKeyProps[i]))
        return true;
    }
    return false;
  }

  public boolean isLicenseProperty(String key) {
    if (StringUtil.equalsIgnoreCase("rtk", key))
      return true;
    if (StringUtil.equalsIgnoreCase("oemkey", key))
      return true;
    return false;
  }

  public boolean isUnderscorePrefixed(String key) {
    // Null and empty keys return false.
    if (key != null && key.length() >= 1 && key.charAt(0) == '_')
      return true;
    return false;
  }

  /** Whether the setting holds the default the driver offers for it. */
  public boolean isDefaultKey(String key) {
    // Scans the jdbc definitions for the first name that equals key and compares that row's column
    // 3 with the current value. An unset value is compared as an empty string, and a key with no
    // definition returns false.
    PropertyDefinitionSet defs = ProductRegistry.getDefinitions("jdbc");
    while (defs.next()) {
      if (StringUtil.equalsIgnoreCase(key, defs.getString(0)))
        return StringUtil.equalsIgnoreCase(defs.getString(3), StringUtil.coalesce(config.getProperty(key), ""));
    }
    return false;
  }
}
