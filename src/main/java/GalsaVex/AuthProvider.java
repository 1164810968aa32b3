package GalsaVex;

/**
 * NONE is the value for an unset provider; every other constant names one sign-in provider.
 */
public enum AuthProvider {
  /**
   * No auth provider specified.
   */
  NONE,
  /**
   * Authenticate with Okta
   */
  OKTA,
  /**
   * Authenticate with Active Directory Federation Services (ADFS)
   */
  ADFS,
  /**
   * Authenticate with Azure AD
   */
  AZURE_AD,
  /**
   * Authenticate with Ping Federate
   */
  PING_FEDERATE,
  /**
   * Authenticate with One Login
   */
  ONE_LOGIN,
  /**
   * Authenticate with CyberArk
   */
  CYBER_ARK,
  /**
   * Authenticate with Keycloak
   */
  KEYCLOAK,
  /**
   * Authenticate with SAP IAS
   */
  SAP_IAS,
  /**
   * Authenticate with Ping One
   */
  PING_ONE
}
