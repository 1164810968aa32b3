/*
 * Holds static settings for a SharePoint connector: markup strings that declare its inputs, date
 * patterns, item keys and a table of field type names. configureConnection attaches inputs to a
 * SharePointClient. configureSession then turns them into the site URL, timeout, credentials, an
 * authentication scheme number and config strings added with addConfig. Client subclasses get
 * extra config afterwards, and logError writes an error to the connection's logger when a log file
 * is set.
 */
package GalsaVex;

public class SharePointConfig
{
  public static String connectorName = "sps";

  /**
   * Each input is an input element with a name, a description and optional attributes such as
   * required, source, values and a default.
   */
  public static String logInputs = "<input name=logfile      desc='Specifies a file where the request and response XML is logged.'/>" +
                                   "<input name=verbosity    desc='An integer describing the level of logging detail to use.'/>";

  public static String connectionInputs = "<input name=siteurl         desc='The URL to use for connecting to the SharePoint server.' required=true source='sharepoint_url' />" +
                                          "<input name=stsurl         desc='The STS URL to use for connecting to the SharePoint server.' source='sharepoint_stsurl' />" +
                                          "<input name=ssodomain      desc='Office 365 domain for OneLogin'/>" +
                                          "<input name=user           desc='The user to use for authenticating to the SharePoint server.' required=false source='sharepoint_user' />" +
                                          "<input name=password       desc='The password to use for authenticating to the SharePoint server.' required=false source='sharepoint_password' />";

  
  /**
   * Joins connectionInputs with the edition, authentication, Kerberos, firewall and proxy inputs
   * and then logInputs into one declaration string.
   */
  public static String allInputs = connectionInputs +
                                          "<input name=edition        desc='The edition of sharepoint being used. Enter either SharePoint Online or SharePoint OnPremise.' />" +
                                          "<input name=cookies        desc='The cookies to use for authenticating to the online SharePoint server.' />" +
                                          "<input name=authscheme\t\t  desc='The scheme to use when authenticating to the SharePoint server.' values='BASIC,DIGEST,FORMS,NONE,NTLM,NEGOTIATE,PROPRIETARY' default='NTLM' />" +
                                          "<input name=kerberosspn    desc='The Service Principal Name for the Kerberos Domain Controller.' />" +
                                          "<input name=usesso         desc='Whether or not to use Single Sign-On to authenticate to SharePoint.' />"+
                                          "<input name='kerberoskdc'       desc='The KDC setting of Kerberos, available when authscheme is Negotiate. '/>" +
                                          "<input name='kerberosrealm'     desc='The Realm setting of Kerberos, available when authscheme is Negotiate. '/>" +
                                          "<input name='firewall_server'   desc='The IP address or host name of the firewall.' source='firewall_host' />" +
                                          "<input name='firewall_port'     desc='The port number of the firewall.' source='firewall_port' />" +
                                          "<input name='firewall_user'     desc='The user Id used to authenticate with the firewall.' source='firewall_user' />" +
                                          "<input name='firewall_password' desc='The password used to authenticate with the firewall.' source='firewall_password' />" +
                                          "<input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>" +
                                          "<input name='proxy_server'      desc='The IP address or host name of the proxy server used for the request.' source='proxy_server' />" +
                                          "<input name='proxy_auto'        desc='Whether or not the proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' />" +
                                          "<input name='proxy_port'        desc='The port number of the proxy server.' source='proxy_port' />" +
                                          "<input name='proxy_user'        desc='The user Id used to authenticate with the proxy server.' source='proxy_user' />" +
                                          "<input name='proxy_password'    desc='The password used to authenticate with the proxy server.' source='proxy_password' />" +
                                          "<input name='proxy_authscheme'  desc='The authentication scheme of the proxy server.'  values='BASIC,DIGEST,NONE,NTLM,NEGOTIATE' def='BASIC' />" +
                                          "<input name='proxy_authtoken'   desc='The proxy authentication token.' />" +
                                          "<input name='proxy_ssltype'     desc='The SSL type of the proxy server.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>" +
                                          logInputs;
  
  public static String libraryInput = "<input name=library      desc='The name of the library on the SharePoint server.' required=true source='sharepoint_library' />";
  public static String listInput = "<input name=list             desc='The name of the list on the SharePoint server.' required=true source='sharepoint_list' />";
  /**
   * Uses the same input name as listInput, with a description that also allows an ID.
   */
  public static String listIdInput = "<input name=list      desc='The name or ID of the list on the SharePoint server.' required=true source='sharepoint_list' />";
  
  public static String opsName="spsops";
  
  public static String isoDateFormat = "yyyy-MM-dd'T'HH:mm:ssZ";

  public static String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";

  public static String usDateFormat = "M/d/yyyy h:mm:ss aaa";

  public static String itemTitleKey = "_item_title_";

  public static String itemDescKey = "_item_desc_";

  /**
   * Used as an input key: configureSession appends that input's value to siteurl when the client
   * uses a subsite.
   */
  public static  String subsiteSuffix = "_subsite";

  public static void configureConnection(PathItem connectionData,SharePointClient connection) throws AttributeException
  {
    // Inputs already on the client are kept; configureSession reads connection.getInputs(), so
    // this step has to come first.
    if(connection.getInputs() == null)
    {
      connection.setInputs(connectionData);
    }
    if (!StringUtil.isEmpty(connectionData.getInput("connectionpoolkey")))
    {
        connection.setConnectionPoolKey(connectionData.getInput("connectionpoolkey"));
    }

    configureSession(connection);

    // A UTC client is tested first. Only a sync client gets SynchronizeEvents=false and an
    // explicit UseManagedSecurityAPI, which falls back to false.
    if(connection instanceof UtcSharePointClient)
    {
      connection.addConfig("DateInUtc=TRUE");
    }
    else if(connection instanceof SyncSharePointClient)
    {
      connection.addConfig("SynchronizeEvents=false");

      if (StringUtil.toBoolean(connectionData.getInput("UseManagedSecurityAPI"), false))
      {
        connection.addConfig("UseManagedSecurityAPI=true");
      }
      else
      {
        connection.addConfig("UseManagedSecurityAPI=false");
      }
    }
    
    
  }

  public static void configureSession(SharePointClient connection) throws AttributeException
  {
    ConnectionSettings settings = connection.getSettings();
    // The client's settings name fills in the settings name only when that is empty, and the
    // settings object is then set back on the client.
    if (StringUtil.isEmpty(settings.getName())  && (!StringUtil.isEmpty(connection.getSettingsName())))
    {
       settings.setName(connection.getSettingsName());
       
    }
    connection.setSettings(settings);
    
    PathItem connectionData = connection.getInputs();
    
    // siteurl is checked before any other input is read.
    requireInput("siteurl", connectionData);
    if(connection.usesSubsite())
    {
      // For siteurl "sites/a" and subsite "team" the site URL becomes "sites/a/team"; an empty
      // subsite input leaves siteurl as is.
      connection.setSiteUrl(appendPath(connectionData.getInput("siteurl"), connectionData.getInput(subsiteSuffix)));
    }
    // The timeout falls back to "60" when the input is empty, and NumberUtil.parse's result is
    // cast to int.
    connection.setTimeout((int)NumberUtil.parse(getInputOrDefault("timeout", connectionData, "60")));
    connection.setUser(connectionData.getInput("user"));
    connection.setPassword(connectionData.getInput("password"));

     String ssodomain = connectionData.getInput("ssodomain");
     if(!StringUtil.isEmpty(ssodomain))
     {
        connection.addConfig("SSODomain=" + ssodomain);
     }
    String scheme;
    // The scheme is lowercased before matching and becomes "none" when the input is empty.
    if (!StringUtil.isEmpty(connectionData.getInput("authscheme")))
    {
     scheme = connectionData.getInput("authscheme").toLowerCase();
    }
    else
    {
      scheme = "none";
    }
    // The known schemes map to numbers: basic 0, digest 1, proprietary 2, none 3, ntlm 4 and
    // negotiate 5. forms only adds FormBasedAuth, and any other text sets no scheme.
    if (scheme.equals("basic"))
    {
      connection.setAuthScheme(0);
    }
    else if (scheme.equals("digest"))
    {
      connection.setAuthScheme(1);
    }
    else if (scheme.equals("proprietary"))
    {
      connection.setAuthScheme(2);
    }
    else if (scheme.equals("none"))
    {
      connection.setAuthScheme(3);
    }
    else if (scheme.equals("ntlm"))
    {
      // NTLM also preauthenticates and retries on status 415.
      connection.setAuthScheme(4);
      connection.addConfig("PreAuthenticate=True");
      connection.addConfig("RetryErrorCodes=415");
    }
    else if (scheme.equals("negotiate"))
    {
      // Negotiate adds NTLM fallback, preauthentication, retry on 415 and automatic Kerberos
      // properties, plus realm and KDC when those inputs are set.
      connection.setAuthScheme(5);
      connection.addConfig("AllowNTLMFallback=True");
      connection.addConfig("PreAuthenticate=True");
      connection.addConfig("RetryErrorCodes=415");
      connection.addConfig("AutoSetKerberosProps=true");
      
      String realm = connectionData.getInput("kerberosrealm");
      if (!StringUtil.isEmpty(realm))
      {
        connection.addConfig("KerberosRealm=" + realm);
      }

      String kdc = connectionData.getInput("kerberoskdc");
      if (!StringUtil.isEmpty(kdc))
      {
        connection.addConfig("KerberosKDC=" + kdc);
      }
    }
    else if (scheme.equals("forms"))
    {
      connection.addConfig("FormBasedAuth=True");
    }
    
    String edition = connectionData.getInput("edition");
    boolean usesso = StringUtil.toBoolean(connectionData.getInput("usesso"), false);
    
    // The edition is compared without case ("SharePointOnline" or "online").
    // For online editions scheme 7 overrides whatever the authscheme input chose above.
    if(!StringUtil.isEmpty(edition) && (edition.equalsIgnoreCase("sharepointonline") || edition.equalsIgnoreCase("online")))
    {
      // usesso only takes effect here for online editions, adding SPOnlineSSO and FollowRedirects;
      // scheme 7 is set either way.
      if(usesso)
      {
        connection.addConfig("SPOnlineSSO=true");
        connection.addConfig("FollowRedirects=1");
      }
      connection.setAuthScheme(7);
    }

    String cookies = connectionData.getInput("cookies");
    if (!StringUtil.isEmpty(cookies))
    {
      // A cookies value of "*" is replaced by trimSiteUrl's result for the site URL.
      if (cookies.equals("*"))
      {
        cookies = trimSiteUrl(connectionData.getInput("siteurl"));
      }

      // Only an edition equal to "sharepointonpremise" together with usesso sends the cookies as
      // httpcookies; every other case sends them as SPOnlineSecurityCookies.
      if(StringUtil.areEqual(edition, "sharepointonpremise") && usesso)
      {
      connection.addConfig("httpcookies=" + cookies);
      }
      else
      {
        connection.addConfig("SPOnlineSecurityCookies=" + cookies);
      }
    }
    
    // Each internalconfig entry is added as is, in index order, after all other config, so these
    // entries come last.
    if(connectionData.getSettings().getCount("internalconfig") > 0)
    {
      int ct = connectionData.getSettings().getCount("internalconfig");
      for(int i = 0; i < ct; i++)
      {
        String prop = connectionData.getSettings().getIndexed("internalconfig", i);
        connection.addConfig(prop);
      }
    }


  }

  public static void logError(PathItem connectionData, Exception ex)
  {
    try
    {
      // Nothing is logged unless the logfile input is set; the connection object is cast to
      // Database, and any exception while logging is swallowed.
      if (!StringUtil.isEmpty(connectionData.getInput("logfile")))
      {
        String connectid = connectionData.getInput("ConnectionId");
        
          Database db = (Database)connectionData.getObject("connection");
          // Logged at level 3 in the connection category, tagged with the ConnectionId input.
          db.getLogger().log(3, LogCategories.CONNECTION.withConnection(connectid), "\r\nError returned:" + 
              StringUtil.describe(ex));
      }
    }
    catch (Exception ignore)
    {
    }
  }
  
  private static String trimSiteUrl(String siteurl)
  {
    if(StringUtil.isEmpty(siteurl))
    {
      return "";
    }
    
    return "";
  }

  /**
   * Adds a slash only when r does not already end in one; an empty n returns r as is.
   */
  private static String appendPath(String r, String n)
  {
    if (!StringUtil.isEmpty(n))
    {
      if (r.endsWith("/"))
      {
        r += n;
      }
      else
      {
        r = r + "/" + n;
      }
    }
    return r;
  }
  
  public static void requireInput(String key, PathItem connectionData) throws AttributeException
  {
    if (StringUtil.isEmpty(connectionData.getInput(key)))
    {
      // The key replaces {0}, so an empty siteurl gives "The input 'siteurl' must be specified."
      throw ErrorFactory.create("The input '{0}' must be specified.", key);
    }
  }
  
  public static String getInputOrDefault(String key, PathItem connectionData, String def) throws AttributeException
  {
    String value = connectionData.getInput(key);
    // An empty value counts as missing, so an input set to "" still returns def.
    if (StringUtil.isEmpty(value))
    {
      value = def;
    }
    return value;
  }
  
  /**
   * Indexed by field type number; the 32 entries cover 0 through 31, each at the index its
   * trailing comment gives.
   */
  public final static String[] fieldTypeNames = new String[] {
    "Integer", // 0
    "Text", // 1
    "Note", // 2
    "DateTime", // 3
    "Counter", // 4
    "Choice", // 5
    "Lookup", // 6
    "Boolean", // 7
    "Number", // 8
    "Currency", // 9
    "URL", // 10
    "Computed", // 11
    "Threading", // 12
    "Guid", // 13
    "MultiChoice", // 14
    "GridChoice", // 15
    "Calculated", // 16
    "File", // 17
    "Attachments", // 18
    "User", // 19
    "Recurrence", // 20
    "CrossProjectLink", // 21
    "ModStat", // 22
    "Error", // 23
    "ContentTypeId", // 24
    "PageSeparator", // 25
    "ThreadIndex", // 26
    "WorkflowStatus", // 27
    "AllDayEvent", // 28
    "WorkflowEventType", // 29
    "Geolocation", // 30
    "OutcomeChoice" // 31
  };
}
