/*
 * Collects the lowercase key names, as public static strings, under which user, password, auth
 * method, roles, several auth token spellings, script, method, IP address, allow lists, allow flag
 * and error values are looked up. The fields are not final, so any code in the package or outside
 * it can reassign them, and every reader then sees the new value.
 */
package GalsaVex;

class Constants {
  public static String userKey = "user";
  public static String passwordKey = "password";
  public static String authMethodKey = "authmethod";
  public static String rolesKey = "roles";
  public static String authTokenKey = "authtoken";
  public static String cdataAuthTokenKey = "x-cdata-authtoken";
  public static String rssbusAuthTokenKey = "x-rssbus-authtoken";
  public static String arcesbAuthTokenKey = "x-arcesb-authtoken";
  public static String scriptKey = "script";
  public static String methodKey = "method";
  public static String ipAddressKey = "ipaddress";
  public static String authTokenFromUrlKey = "authtokenfromurl";
  public static String allowedUsersKey = "allowedusers";
  public static String allowedRolesKey = "allowedroles";
  public static String allowedMethodsKey = "allowedmethods";
  public static String isWebServerUserKey = "iswebserveruser";
  public static String allowKey = "allow";
  public static String errorMessageKey = "errormessage";
  public static String errorCodeKey = "errorcode";
  /** The "@formatparams" input of a script: options passed to the output format. */
  public static String FORMAT_KEY = "formatparams";
}
