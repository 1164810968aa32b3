/*
 * Holds the built-in scripts for the Access schema in class-wide tables that the static
 * initializer fills once. Instances from forSchema or getAccessTables hand these scripts out. Each
 * instance points at its schema's shared script map and metadata list rather than at copies, so
 * getScript, hasTable, getTableNames and getMetadata read the same state for every instance of
 * that schema. Schema and table names are upper-cased before lookup, so callers may pass any case.
 * A schema with no registered data yields an instance with its own empty map and list, on which
 * every lookup misses.
 */
package GalsaVex;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * AccessSystemTables represents the set of system tables available for the Access provider.
 */
public class AccessSystemTables {
  /**
   * Maps an upper-cased schema name to that schema's map from upper-cased script keys to script
   * text. Only the key ACCESS is ever filled, and Hashtable rejects null keys and values.
   */
  private static Hashtable<String, Hashtable<String, String>> tablesByName;
  /**
   * Maps an upper-cased schema name to its metadata rows. initMetadata fills it under the same
   * ACCESS key, so forSchema can fetch both maps with one key.
   */
  private static Hashtable<String, List<String[]>> tableMetadata;
  
  /**
   * Starts empty and stays empty unless forSchema replaces it with the shared map of a known
   * schema; while empty, getScript returns null for every name.
   */
  private Hashtable<String, String> tableScripts = new Hashtable<String, String>();
  /**
   * Same pattern as tableScripts: empty by default, and replaced by the shared list from
   * tableMetadata when the schema is known.
   */
  private List<String[]> metadataRows = new ArrayList<String[]>();

  /**
   * Do static initialization.
   */
  static {
    // Both static maps must exist before initMetadata and the puts below run, because the
    // initializer executes from top to bottom.
    tablesByName = new Hashtable<String, Hashtable<String, String>>();
    tableMetadata = new Hashtable<String, List<String[]>>();
    // Runs before any scripts are added; the two maps are independent, so this order does not
    // change any lookup.
    initMetadata();

    // scripts of the Access schema
    Hashtable<String, String> scripts = new Hashtable<String, String>();
    // The map is registered before it is filled, which works because the stored reference is the
    // same object that the following puts modify.
    tablesByName.put("Access".toUpperCase(), scripts);

    // System table script that sets operationName to CallProcedure and pushes to the
    // utiladoFileBasedOperationCaller op; any input passes through its wildcard input.
    scripts.put("SYS_CALL.RSD",
        "<rsb:script xmlns:rsb=\"http://www.scripts.example/ns/script/2\"><rsb:info title=\"sys_call\" description=\"This is a system table which allows you call a stored procedure. Normally you do not use this table directly.\"><input name=\"*\" description=\"The query we want to execute.\" /><output name=\"*\" description=\"The query result.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"CallProcedure\" /><rsb:push op=\"utiladoFileBasedOperationCaller\" /></rsb:script>");

    // Uses the same caller op as SYS_CALL.RSD and differs only in the operationName value
    // ListProcedureParams; it declares no inputs or outputs.
    scripts.put("SYS_SPPARAMS.RSD",
        "<rsb:script xmlns:rsb=\"http://www.scripts.example/ns/script/2\"><rsb:info title=\"Sys_ProcedureParameters\" description=\"This is a system table that provides a list of available parameters for a specified procedure.\"></rsb:info><rsb:set attr=\"operationName\" value=\"ListProcedureParams\" /><rsb:push op=\"utiladoFileBasedOperationCaller\" /></rsb:script>");

    // Sets ListProcedures on the same caller op; it accepts a procedureName input and returns any
    // output columns.
    scripts.put("SYS_SPS.RSD",
        "<rsb:script xmlns:rsb=\"http://www.scripts.example/ns/script/2\"><rsb:info title=\"sys_sps\" description=\"This lists the available procedures.\"><input name=\"procedureName\" description=\"The name of procedures\" /><output name=\"*\" description=\"The parameter of procedures.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"ListProcedures\" /><rsb:push op=\"utiladoFileBasedOperationCaller\" /></rsb:script>");

    // Procedure script under an .RSB key. It sets the attribute operation, not operationName as
    // the table scripts do, to ExportTable and pushes to expExportExecutor. CreateNew accepts only
    // Yes or No and defaults to No.
    scripts.put("EXPORTTABLE.RSB",
        "<rsb:script xmlns:rsb=\"http://www.scripts.example/ns/script/2\"><rsb:info title=\"ExportTable\" description=\"Exports an existing table to an external Access database.\"><input name=\"TableName\" description=\"Name of the table to export.\" /><input name=\"DatabaseName\" description=\"Name of the destination database that the table will be exported to upon execution of this procedure.\" other:ispath=\"true\" /><input name=\"CreateNew\" description=\"Whether a new database file will be created upon execution of this procedure.\" values=\"Yes,No\" default=\"No\" /><output name=\"Status\" description='Indicates whether the procedure was successful.' /></rsb:info><rsb:set attr=\"operation\" value=\"ExportTable\" /><rsb:push op=\"expExportExecutor\" /></rsb:script>");

    // Each rsb:check copies an input into an OAuthParam attribute only when the caller supplied
    // it, so an absent AccessType, Scope or AccessToken adds nothing. AccessToken is not declared
    // as an input and arrives through the wildcard input. Results from utiladoCloudOAuth are
    // collected in toout, and each item is pushed with the ggl prefix ignored.
    scripts.put("GETOAUTHACCESSTOKEN.RSB",
        "<rsb:script xmlns:rsb=\"http://www.scripts.example/ns/script/2\"><rsb:info title=\"GetOAuthAccessToken\" description=\"Obtains the OAuth access token to be used for authentication with storage sources using OAuth.\"><input name=\"Other_Options\" description=\"Other options to control behavior of OAuth.\" /><input name=\"Cert\" description=\"Path for a personal certificate .pfx file. Only available for OAuth 1.0.\" other:ispath=\"true\" /><input name=\"Cert_Password\" description=\"Personal certificate password. Only available for OAuth 1.0.\" /><input name=\"AuthToken\" description=\"The request token returned by GetOAuthAuthorizationUrl. Available only for OAuth 1.0.\" /><input name=\"AuthKey\" description=\"The request secret key returned by GetOAuthAuthorizationUrl. Available only for OAuth 1.0.\" /><input name=\"AuthSecret\" description=\"This field is deprecated. Please use AuthKey going forward.\" /><input name=\"Sign_Method\" description=\"The signature method used to calculate the signature for OAuth 1.0.\" values=\"HMAC-SHA1,PLAINTEXT\" default=\"HMAC-SHA1\" /><input name=\"GrantType\" description=\"Authorization grant type. Only available for OAuth 2.0.\" values=\"CODE,PASSWORD,CLIENT,REFRESH\" /><input name=\"Post_Data\" description=\"The post data to submit, if any.\" /><input name=\"AuthMode\" desc=\"The type of authentication mode to use.\" values=\"APP, WEB\" default=\"WEB\" /><input name=\"Verifier\" desc=\"The verifier code returned by the data source after permission for the app to connect has been granted.  WEB AuthMode only.\" /><input name=\"Scope\" desc=\"The scope of access to the APIs.  By default, access to all APIs used by this data provider will be specified.\" /><input name=\"CallbackURL\" desc=\"This field determines where the response is sent. \" /><input name=\"Prompt\" desc=\"This field indicates the prompt to present the user. It accepts one of the following values: NONE, CONSENT, SELECT ACCOUNT. The default is SELECT_ACCOUNT, so a given user will be prompted to select the account to connect to. If it is set to CONSENT, the user will see a consent page every time, even if they have previously given consent to the application for a given set of scopes. Lastly, if it is set to NONE, no authentication or consent screens will be displayed to the user.\" default=\"SELECT_ACCOUNT\" /><input name=\"AccessType\" desc=\"This field indicates if your application needs to access a Google API when the user is not present at the browser. This parameter defaults to ONLINE. If your application needs to refresh access tokens when the user is not present at the browser, then use OFFLINE. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\" /><input name=\"State\" desc=\"This field indicates any state that may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to Google authorization server and back. Uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\" /><input name=\"*\" /><output name=\"OAuthAccessToken\" desc=\"The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.\" /><output name=\"OAuthAccessTokenSecret\" description=\"The OAuth access token secret.\" /><output name=\"OAuthRefreshToken\" desc=\"A token that may be used to obtain a new access token.\" /><output name=\"ExpiresIn\" desc=\"The remaining lifetime on the access token.\" /><output name=\"*\" description=\"Other outputs that may be returned by the data source.\" /></rsb:info><rsb:check attr=\"_input.AccessType\"><rsb:set attr=\"OAuthParam:access_type\" value=\"[_input.AccessType]\" /></rsb:check><rsb:check attr=\"_input.Scope\"><rsb:set attr=\"OAuthParam:scope\" value=\"[_input.Scope]\" /></rsb:check><rsb:check attr=\"_input.AccessToken\"><rsb:set attr=\"OAuthParam:access_token\" value=\"[_input.AccessToken]\" /></rsb:check><rsb:set attr=\"operation\" value=\"GetOAuthAccessToken\" /><rsb:call op=\"utiladoCloudOAuth\" out=\"toout\" ignoreprefix=\"ggl\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");

    // Unlike the token script, it forces response_type to CODE and sets Operation to
    // GetOAuthAuthorizationURL before making the same utiladoCloudOAuth call. Its AuthToken and
    // AuthKey outputs are described as inputs for the access token procedure.
    scripts.put("GETOAUTHAUTHORIZATIONURL.RSB",
        "<rsb:script xmlns:rsb=\"http://www.scripts.example/ns/script/2\"><rsb:info title=\"GetOAuthAuthorizationURL\" description=\"Obtains the OAuth authorization URL used for authentication with storage sources using OAuth.\"><input name=\"Cert\" desc=\"Path for a personal certificate .pfx file. Only available for OAuth 1.0.\" other:ispath=\"true\" /><input name=\"Cert_Password\" desc=\"Personal certificate password. Only available for OAuth 1.0.\" /><input name=\"Sign_Method\" desc=\"The signature method used to calculate the signature for OAuth 1.0.\" values=\"HMAC-SHA1,PLAINTEXT\" default=\"HMAC-SHA1\" /><input name=\"Scope\" desc=\"The scope of access to the APIs.  By default, access to all APIs used by this data provider will be specified.\" /><input name=\"CallbackURL\" desc=\"The URL the user will be redirected to after authorizing your application.\" /><input name=\"Prompt\" desc=\"This field indicates the prompt to present the user. It accepts one of the following values: NONE, CONSENT, SELECT ACCOUNT. The default is SELECT_ACCOUNT, so a given user will be prompted to select the account to connect to. If it is set to CONSENT, the user will see a consent page every time, even if they have previously given consent to the application for a given set of scopes. Lastly, if it is set to NONE, no authentication or consent screens will be displayed to the user.\" default=\"SELECT_ACCOUNT\" /><input name=\"AccessType\" desc=\"This field indicates if your application needs to access a Google API when the user is not present at the browser. This parameter defaults to ONLINE. If your application needs to refresh access tokens when the user is not present at the browser, then use OFFLINE. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\" /><input name=\"State\" desc=\"This field indicates any state that may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the Google authorization server and back. Possible uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\" /><input name=\"Other_Options\" desc=\"Other options to control the behavior of OAuth.\" /><input name=\"*\" /><output name=\"AuthToken\" desc=\"The authorization token, passed into the GetOAuthAccessToken stored procedure.\" /><output name=\"AuthKey\" desc=\"The authorization key, passed into the GetOAuthAccessToken stored procedure.\" /><output name=\"AuthSecret\" desc=\"This field is deprecated. Please use AuthKey going forward.\" /><output name=\"URL\" desc=\"The URL to complete user authentication.\" /></rsb:info><rsb:check attr=\"_input.AccessType\"><rsb:set attr=\"OAuthParam:access_type\" value=\"[_input.AccessType]\" /></rsb:check><rsb:check attr=\"_input.Scope\"><rsb:set attr=\"OAuthParam:scope\" value=\"[_input.Scope]\" /></rsb:check><rsb:set attr=\"response_type\" value=\"CODE\" /><rsb:set attr=\"Operation\" value=\"GetOAuthAuthorizationURL\" /><rsb:call op=\"utiladoCloudOAuth\" out=\"toout\" ignoreprefix=\"ggl\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");

    // Reuses the GetOAuthAccessToken operation with grant_type fixed to REFRESH and authmode fixed
    // to WEB, so OAuthRefreshToken is the only required input.
    scripts.put("REFRESHOAUTHACCESSTOKEN.RSB",
        "<rsb:script xmlns:rsb=\"http://www.scripts.example/ns/script/2\"><rsb:info title=\"RefreshOAuthAccessToken\" description=\"Exchanges a refresh token for a new access token.\"><input name=\"OAuthRefreshToken\" desc=\"The refresh token returned from the original authorization code exchange.\" required=\"true\" /><input name=\"*\" /><output name=\"OAuthAccessToken\" desc=\"The authentication token returned from the data source. This can be used in subsequent calls to other operations for this particular service.\" /><output name=\"OAuthRefreshToken\" desc=\"The authentication token returned from the data source. This can be used in subsequent calls to other operations for this particular service.\" /><output name=\"ExpiresIn\" desc=\"The remaining lifetime on the access token.\" /></rsb:info><rsb:set attr=\"grant_type\" value=\"REFRESH\" /><rsb:set attr=\"authmode\" value=\"WEB\" /><rsb:set attr=\"Operation\" value=\"GetOAuthAccessToken\" /><rsb:call op=\"utiladoCloudOAuth\" out=\"toout\" ignoreprefix=\"ggl\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");

    // Hidden through other:ishidden; both ProductKey and FileLocation are marked required for the
    // coreInstallLicense push.
    scripts.put("SYS_ACTIVATELICENSE.RSB",
        "<rsb:script xmlns:rsb=\"http://www.scripts.example/ns/script/2\"><rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"ProductKey\" required=\"true\" desc=\"The product key to be activated.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>");

    // Hidden script that forwards to coreClearMetadataCache. CacheType is limited to the listed
    // values, and Name narrows the clear to a single table or procedure.
    scripts.put("SYS_CLEARMETADATACACHE.RSB",
        "<rsb:script xmlns:rsb=\"http://www.scripts.example/ns/script/2\"><rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\"><input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" /><input name=\"Name\" desc=\"The table or procedure name.\" /></rsb:info><rsb:push op=\"coreClearMetadataCache\" /></rsb:script>");

    // Pushes to the same coreInstallLicense op as SYS_ACTIVATELICENSE.RSB and differs only in its
    // required inputs: Name, Email and FileLocation instead of ProductKey.
    scripts.put("SYS_INSTALLTRIALLICENSE.RSB",
        "<rsb:script xmlns:rsb=\"http://www.scripts.example/ns/script/2\"><rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"Name\" required=\"true\" desc=\"The user name.\" /><input name=\"Email\" required=\"true\" desc=\"The user email address.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>");

    // Internal script with no push or call step, so it only declares the NextPageToken column: a
    // string with column size 255, tagged with the api_call extension.
    scripts.put("SYS_EXTENSIONCOLUMNS.RSD",
        "<rsb:script xmlns:rsb=\"http://www.scripts.example/ns/script/2\"><rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\"><attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" /></rsb:info></rsb:script>");

  }

  /**
   * Private, so instances come only from forSchema, which is the method that links the fields to
   * the static maps.
   */
  private AccessSystemTables() {
  }

  /**
   * Returns the script text for a key such as SYS_CALL.RSD, or null when the name is null, empty
   * or unregistered. Passing sys_call.rsd finds the same entry because the name is upper-cased
   * before lookup.
   */
  public String getScript(String tableName) {
    String result = null;
    if (tableName != null && tableName.length() > 0) {
      String searchName = tableName.toUpperCase();
      if (tableScripts.containsKey(searchName)) {
        result = tableScripts.get(searchName);
      }
    }

    return result;
  }

  /**
   * Returns the shared list itself, so rows added through it change the metadata that every
   * instance of the schema sees. For Access the list is empty because initMetadataRows adds
   * nothing.
   */
  public List<String[]> getMetadata() {
    return metadataRows;
  }

  /**
   * True exactly when getScript finds a script, so the same case-insensitive matching and the same
   * null and empty handling apply.
   */
  public boolean hasTable(String tableName) {
    return getScript(tableName) != null;
  }

  /**
   * Copies the keys into an array sized to the map. The order follows Hashtable enumeration and is
   * not sorted, and names come back in their stored upper-case form, for example SYS_SPS.RSD.
   */
  public String[] getTableNames() {
    Enumeration keyList = tableScripts.keys();
    String[] result = new String[tableScripts.size()];
    int i = 0;
    while (keyList.hasMoreElements()) {
      result[i++] = (String) keyList.nextElement();
    }

    return result;
  }

  /**
   * Shortcut for forSchema with the name Access, which resolves to the ACCESS entry.
   */
  public static AccessSystemTables getAccessTables() throws AttributeException {
    return forSchema("Access");
  }

  /**
   * Checks the schema-level map, so it returns true for a name that upper-cases to ACCESS and
   * false for script keys such as SYS_CALL.RSD. A null name throws NullPointerException at
   * toUpperCase.
   */
  public static boolean isAccessTable(String tableName) {
    String searchName = tableName.toUpperCase();
    return tablesByName.containsKey(searchName);
  }

  /**
   * Builds a new instance on each call and points its fields at the shared static data when the
   * upper-cased schema name is registered. An unregistered name gives an instance on which every
   * lookup misses, not an exception, while a null name throws NullPointerException.
   */
  public static AccessSystemTables forSchema(String schemaName) throws AttributeException {
    // find the system table data of the schema
    String searchDataTables = schemaName.toUpperCase();
    AccessSystemTables tables = new AccessSystemTables();
    // Both maps use the same key, but only tablesByName is checked; if tableMetadata had no entry
    // for that key, Hashtable.get would leave metadataRows null.
    if (tablesByName.containsKey(searchDataTables)) {
      tables.tableScripts = tablesByName.get(searchDataTables);
      tables.metadataRows = tableMetadata.get(searchDataTables);
    }

    return tables;
  }

  /**
   * Registers the list before filling it, so any rows that initMetadataRows adds land in the
   * stored list.
   */
  private static void initMetadata() {
    List<String[]> accessRows = new ArrayList<String[]>();
    tableMetadata.put("Access".toUpperCase(), accessRows);
    initMetadataRows(accessRows);

  }

  /**
   * Adds no rows, so the Access metadata list stays empty.
   */
  private static void initMetadataRows(List<String[]> metadataRows) {
  }
}
