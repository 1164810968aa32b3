/*
 * Builds a normalized connection string by merging a fixed table of option defaults with the
 * options parsed from the caller's string. Every option whose merged value is non-empty is written
 * out as key=value, with pairs joined by semicolons. Names are lowercased on both sides before
 * merging, so a caller's option replaces the default of the same name whatever its case. The
 * output uses lowercase names and follows the Hashtable's enumeration order, not the order of the
 * defaults or of the input.
 */
package GalsaVex;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds no state; each call builds its own tables from scratch.
 */
public class ConnectionStringBuilder {
  /**
   * Anything ConfigParser.parse throws propagates. A parsed key or value that is not a String
   * fails the casts below with ClassCastException.
   */
  public static String buildConnectionString(String cs) throws Exception {
    StringBuilder ret = new StringBuilder();
    // Default table, keyed by lowercase name. An empty default leaves the option out of the result
    // unless the caller supplies a value. A non-empty default such as "NONE" or "60" is written
    // out even when the caller never mentions that option.
    Hashtable pairs = new Hashtable();
    // Lowercasing each literal puts these keys in the same form as the caller's keys at the merge
    // below; both sides use String.toLowerCase() with the default locale.
    pairs.put("AccessKey".toLowerCase(), "");
    pairs.put("ApiKey".toLowerCase(), "");
    pairs.put("AuthKey".toLowerCase(), "");
    pairs.put("AuthScheme".toLowerCase(), "NONE");
    pairs.put("AuthToken".toLowerCase(), "");
    pairs.put("AWSAccessKey".toLowerCase(), "");
    pairs.put("AWSCertificate".toLowerCase(), "");
    pairs.put("AWSCertificatePassword".toLowerCase(), "");
    pairs.put("AWSCertificateType".toLowerCase(), "PEM_FILE");
    pairs.put("AWSContainerAuthorizationTokenFile".toLowerCase(), "");
    pairs.put("AWSContainerCredentialsFullURI".toLowerCase(), "");
    pairs.put("AWSCredentialsFile".toLowerCase(), "");
    pairs.put("AWSCredentialsFileProfile".toLowerCase(), "default");
    pairs.put("AWSExternalId".toLowerCase(), "");
    pairs.put("AWSPrincipalARN".toLowerCase(), "");
    pairs.put("AWSPrivateKey".toLowerCase(), "");
    pairs.put("AWSPrivateKeyPassword".toLowerCase(), "");
    pairs.put("AWSPrivateKeyType".toLowerCase(), "PEM_FILE");
    pairs.put("AWSProfileARN".toLowerCase(), "");
    pairs.put("AWSRegion".toLowerCase(), "NORTHERNVIRGINIA");
    pairs.put("AWSRoleARN".toLowerCase(), "");
    pairs.put("AWSSecretKey".toLowerCase(), "");
    pairs.put("AWSSessionDuration".toLowerCase(), "3600");
    pairs.put("AWSSessionToken".toLowerCase(), "");
    pairs.put("AWSTrustAnchorARN".toLowerCase(), "");
    pairs.put("AWSWebIdentityToken".toLowerCase(), "");
    pairs.put("AzureAccessKey".toLowerCase(), "");
    pairs.put("AzureEnvironment".toLowerCase(), "GLOBAL");
    pairs.put("AzureSharedAccessSignature".toLowerCase(), "");
    pairs.put("AzureStorageAccount".toLowerCase(), "");
    pairs.put("AzureTenant".toLowerCase(), "");
    // Numeric defaults are stored as text. Values such as "0" and "-1" are non-empty, so they
    // reach the output unless the caller overrides them with an empty value.
    pairs.put("BatchSize".toLowerCase(), "0");
    pairs.put("BrowsableSchemas".toLowerCase(), "");
    pairs.put("CallbackURL".toLowerCase(), "");
    pairs.put("ConnectionLifeTime".toLowerCase(), "0");
    pairs.put("ConnectionType".toLowerCase(), "Local");
    pairs.put("ConnectOnOpen".toLowerCase(), "False");
    pairs.put("CreateNewDatabase".toLowerCase(), "No");
    // Markers such as %APPDATA% are stored literally; nothing in this method expands them.
    pairs.put("CredentialsLocation".toLowerCase(), "%APPDATA%\\ExampleSoft\\Access Data Provider\\CredentialsFile.txt");
    pairs.put("DataSource".toLowerCase(), "");
    pairs.put("DeleteDownloadedFiles".toLowerCase(), "True");
    pairs.put("ExcludeFiles".toLowerCase(), "");
    pairs.put("ExcludeStorageClasses".toLowerCase(), "");
    pairs.put("FirewallAutoDetect".toLowerCase(), "False");
    pairs.put("FirewallPassword".toLowerCase(), "");
    pairs.put("FirewallPort".toLowerCase(), "0");
    pairs.put("FirewallServer".toLowerCase(), "");
    pairs.put("FirewallType".toLowerCase(), "NONE");
    pairs.put("FirewallUser".toLowerCase(), "");
    pairs.put("FolderId".toLowerCase(), "");
    pairs.put("ImpersonateUserMode".toLowerCase(), "User");
    pairs.put("IncludeDropboxTeamResources".toLowerCase(), "False");
    pairs.put("IncludeFiles".toLowerCase(), "mdb,accdb");
    pairs.put("IncludeItemsFromAllDrives".toLowerCase(), "False");
    pairs.put("IncludeMSysTables".toLowerCase(), "False");
    pairs.put("InitiateOAuth".toLowerCase(), "OFF");
    pairs.put("KerberosKDC".toLowerCase(), "");
    pairs.put("KerberosKeytabFile".toLowerCase(), "");
    pairs.put("KerberosRealm".toLowerCase(), "");
    pairs.put("KerberosServiceKDC".toLowerCase(), "");
    pairs.put("KerberosServiceRealm".toLowerCase(), "");
    pairs.put("KerberosSPN".toLowerCase(), "");
    pairs.put("KerberosTicketCache".toLowerCase(), "");
    pairs.put("KerberosUser".toLowerCase(), "");
    pairs.put("KeycloakRealmURL".toLowerCase(), "");
    pairs.put("Location".toLowerCase(), "%APPDATA%\\ExampleSoft\\Access Data Provider\\Schema");
    pairs.put("Logfile".toLowerCase(), "");
    pairs.put("LogModules".toLowerCase(), "");
    pairs.put("MaxLogFileCount".toLowerCase(), "-1");
    pairs.put("MaxLogFileSize".toLowerCase(), "100MB");
    pairs.put("MaxRows".toLowerCase(), "-1");
    pairs.put("MFASerialNumber".toLowerCase(), "");
    pairs.put("MFAToken".toLowerCase(), "");
    pairs.put("OAuthAccessToken".toLowerCase(), "");
    pairs.put("OAuthAccessTokenSecret".toLowerCase(), "");
    pairs.put("OAuthAccessTokenURL".toLowerCase(), "");
    pairs.put("OAuthAuthorizationURL".toLowerCase(), "");
    pairs.put("OAuthClientId".toLowerCase(), "");
    pairs.put("OAuthClientSecret".toLowerCase(), "");
    pairs.put("OAuthExpiresIn".toLowerCase(), "");
    // Boolean-like values keep the case of their default or of the caller's text, for example
    // "true" here and "False" elsewhere; no normalization is applied.
    pairs.put("OAuthIncludeCallbackURL".toLowerCase(), "true");
    pairs.put("OAuthJWTCert".toLowerCase(), "");
    pairs.put("OAuthJWTCertPassword".toLowerCase(), "");
    pairs.put("OAuthJWTCertSubject".toLowerCase(), "*");
    pairs.put("OAuthJWTCertType".toLowerCase(), "USER");
    pairs.put("OAuthJWTPublicKeyId".toLowerCase(), "");
    pairs.put("OAuthJWTSubject".toLowerCase(), "");
    pairs.put("OAuthJWTSubjectType".toLowerCase(), "enterprise");
    pairs.put("OAuthParams".toLowerCase(), "");
    pairs.put("OAuthPasswordGrantMode".toLowerCase(), "Post");
    pairs.put("OAuthRefreshToken".toLowerCase(), "");
    pairs.put("OAuthRefreshTokenURL".toLowerCase(), "");
    pairs.put("OAuthRequestTokenURL".toLowerCase(), "");
    pairs.put("OAuthSettingsLocation".toLowerCase(), "%APPDATA%\\ExampleSoft\\Access Data Provider\\OAuthSettings.txt");
    pairs.put("OAuthTokenTimestamp".toLowerCase(), "");
    pairs.put("OAuthVerifier".toLowerCase(), "");
    pairs.put("OAuthVersion".toLowerCase(), "2.0");
    pairs.put("OracleNamespace".toLowerCase(), "");
    pairs.put("Other".toLowerCase(), "");
    // Credential options default to empty, so they appear only when the caller supplies them, and
    // then they are copied into the result as given.
    pairs.put("Password".toLowerCase(), "");
    pairs.put("PoolIdleTimeout".toLowerCase(), "60");
    pairs.put("PoolMaxSize".toLowerCase(), "100");
    pairs.put("PoolMinSize".toLowerCase(), "1");
    pairs.put("PoolWaitTime".toLowerCase(), "60");
    pairs.put("ProxyAuthScheme".toLowerCase(), "BASIC");
    pairs.put("ProxyAutoDetect".toLowerCase(), "False");
    pairs.put("ProxyExceptions".toLowerCase(), "");
    pairs.put("ProxyPassword".toLowerCase(), "");
    pairs.put("ProxyPort".toLowerCase(), "80");
    pairs.put("ProxyServer".toLowerCase(), "");
    pairs.put("ProxySSLType".toLowerCase(), "AUTO");
    pairs.put("ProxyUser".toLowerCase(), "");
    pairs.put("Readonly".toLowerCase(), "false");
    pairs.put("Region".toLowerCase(), "");
    pairs.put("RTK".toLowerCase(), "");
    pairs.put("Scope".toLowerCase(), "");
    pairs.put("SecretKey".toLowerCase(), "");
    pairs.put("ServerSideEncryption".toLowerCase(), "OFF");
    pairs.put("SharePointEdition".toLowerCase(), "SharePointOnline");
    pairs.put("SSEContext".toLowerCase(), "");
    pairs.put("SSEEnableS3BucketKeys".toLowerCase(), "false");
    pairs.put("SSEKey".toLowerCase(), "");
    pairs.put("SSHAuthMode".toLowerCase(), "Password");
    pairs.put("SSHClientCert".toLowerCase(), "");
    pairs.put("SSHClientCertPassword".toLowerCase(), "");
    pairs.put("SSHClientCertSubject".toLowerCase(), "*");
    pairs.put("SSHClientCertType".toLowerCase(), "PEMKEY_FILE");
    pairs.put("SSHPassword".toLowerCase(), "");
    pairs.put("SSHUser".toLowerCase(), "");
    pairs.put("SSLClientCert".toLowerCase(), "");
    pairs.put("SSLClientCertPassword".toLowerCase(), "");
    pairs.put("SSLClientCertSubject".toLowerCase(), "*");
    pairs.put("SSLClientCertType".toLowerCase(), "USER");
    pairs.put("SSLMode".toLowerCase(), "AUTOMATIC");
    pairs.put("SSLServerCert".toLowerCase(), "");
    pairs.put("SSOExchangeURL".toLowerCase(), "");
    pairs.put("SSOLoginURL".toLowerCase(), "");
    pairs.put("SSOProperties".toLowerCase(), "");
    pairs.put("StorageBaseURL".toLowerCase(), "");
    pairs.put("SubjectId".toLowerCase(), "");
    pairs.put("SubjectType".toLowerCase(), "enterprise");
    pairs.put("Tables".toLowerCase(), "");
    pairs.put("TemporaryLocalFolder".toLowerCase(), "");
    pairs.put("TemporaryTokenDuration".toLowerCase(), "3600");
    pairs.put("TestConnectionBehavior".toLowerCase(), "READ_FILE");
    pairs.put("Timeout".toLowerCase(), "60");
    pairs.put("UseConnectionPooling".toLowerCase(), "False");
    pairs.put("UseDatabaseNameAsSchema".toLowerCase(), "False");
    pairs.put("UseLakeFormation".toLowerCase(), "false");
    pairs.put("User".toLowerCase(), "");
    pairs.put("UseVirtualHosting".toLowerCase(), "true");
    pairs.put("Verbosity".toLowerCase(), "1");
    pairs.put("Views".toLowerCase(), "");
    // Options parsed from cs. Names not among the defaults are kept as well, so unknown options
    // pass through to the output.
    Hashtable values = ConfigParser.parse(cs);
    Enumeration pairsEnum = values.keys();
    // Example: if the parsed table holds Timeout→30 and USER→bob, the merge sets timeout to 30 and
    // user to bob, replacing the defaults "60" and empty.
    while (pairsEnum.hasMoreElements()) {
      String key = (String)pairsEnum.nextElement();
      String value = (String)values.get(key);
      // Two parsed names that differ only in case land on one key, and which value survives
      // depends on the unspecified enumeration order. An empty caller value replaces a non-empty
      // default and then drops the option at the empty check below.
      pairs.put(key.toLowerCase(), value);
    }
    // Second pass over the merged table; the defaults and the caller's options are no longer
    // distinguished here.
    pairsEnum = pairs.keys();
    while (pairsEnum.hasMoreElements()) {
      String key = (String)pairsEnum.nextElement();
      String value = (String)pairs.get(key);
      // Entries with an empty value are skipped, so each option is either present with text or
      // absent.
      if (null != value && 0 != value.length()) {
        // The separator goes before every pair but the first, so there is no leading or trailing
        // semicolon.
        if (ret.length() > 0) {
          ret.append(";");
        }
        // Key and value are appended as stored, with no quoting added, so a value containing ';'
        // or '=' is copied verbatim.
        ret.append(key).append("=").append(value);
      } 
    } 
    // Never null; the result is the empty string only when every merged value is empty.
    return ret.toString();
  }
}
