/*
 * Registers a java.sql.Driver when the class loads and accepts URLs in several prefix forms,
 * including forms led by an entry of ProductRegistry.productNames. connect strips the prefix and
 * normalises both the caller's Properties keys and the parsed connection string into two tables: a
 * settings table that also gets definition defaults, and a raw table that does not. Both tables go
 * to ConnectionRegistry.createSettings, and the resulting Database becomes an AccessConnection,
 * which is then configured with this driver, the normalised Properties and the original URL.
 * getPropertyInfo describes properties either from product definitions or from a fixed catalogue
 * whose values come from the connection string first, then the caller, then built-in defaults.
 */
package GalsaVex;

import cdata.jdbc.access.AccessConnection;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * addPropertyName, which connect calls with each normalised property name, is not declared in this
 * class, so it is inherited through BaseDriver. The static runtimeKey below is the only state, and
 * every instance shares it.
 */
public class AccessDriver extends BaseDriver implements Driver {

  /**
   * Holds the same array object as ProductRegistry.productNames, not a copy, so changes to that
   * array show up here. Every loop over it starts at index 1, so entry 0 never acts as a URL
   * prefix. An entry p is matched as p, then a colon, then one of the two driver prefixes.
   */
  private static final String[] productPrefixes = ProductRegistry.productNames;
  /**
   * Shared by every driver instance and thread. connect reads it on each call and puts it under
   * "rtk" in the settings table only when neither the caller's properties nor the connection
   * string gave a non-empty value. null leaves the settings untouched. getPropertyInfo never reads
   * it.
   */
  public static String runtimeKey;

  // DriverManager finds the class through META-INF/services; the class registers an instance.
  static {
    try {
      // Runs once per class load, so the instance DriverManager routes acceptsURL and connect
      // calls to is this one.
      java.sql.DriverManager.registerDriver(new AccessDriver());
    } catch (SQLException e) {
      // Converting the checked exception to an Error makes class initialisation fail outright. The
      // JVM then reports any later use of the class with NoClassDefFoundError, instead of leaving
      // a driver that was never registered.
      throw new ExceptionInInitializerError(e);
    }
  }

  /** Stores the runtime key that connect falls back to; nothing else is done with it. */
  public static void setRTK(String rtk) {
    // Only connect calls made after this assignment see the new key; connections already built
    // keep the settings they were created with. Setting null turns the fallback off.
    runtimeKey = rtk;
  }

  /**
   * No per-instance state is set up; everything the driver keeps is static. Because the
   * constructor declares SQLException, the static initialiser has to catch around its own
   * construction call.
   */
  public AccessDriver() throws SQLException {
  }

  @Override
  public boolean acceptsURL(String paramString) throws SQLException {
    // Read again on every call, so changing the system property takes effect without reloading the
    // driver. Boolean.parseBoolean yields true only for the text true in any case, so values such
    // as yes or 1 leave the short prefix enabled.
    boolean flag = Boolean.parseBoolean(StringUtil.getSystemProperty("cdata.jdbc.useCDataPrefixOnly", "false"));
    // Rejecting null before toLowerCase avoids a NullPointerException, and an empty URL can never
    // carry a prefix. DriverManager may probe each registered driver with URLs meant for others.
    if (paramString == null || paramString.isEmpty()) return false;
    // Only the lowercased copy is tested, so prefix matching ignores case:
    // JDBC:Access:DataSource=x passes the short-prefix test while the flag is off.
    String paramStringL = paramString.toLowerCase();
    // The longer prefix is accepted no matter what the flag says. The short jdbc:access: form is
    // accepted only while the prefix-only flag is false.
    if (paramStringL.startsWith("jdbc:cdata:access:") || (!flag && paramStringL.startsWith("jdbc:access:")))
      return true;
    // Product-led forms are accepted in both the short and the long shape, whatever the flag says.
    // With an entry p at index 1, p:jdbc:access:x matches. The entry is used as stored while the
    // URL was lowercased, so an entry containing upper-case letters cannot match.
    for (int i = 1; i < productPrefixes.length; i++) {
      if (paramStringL.startsWith(productPrefixes[i] + ":" + "jdbc:cdata:access:")
        || paramStringL.startsWith(productPrefixes[i] + ":" + "jdbc:access:"))
        return true;
    }
    // No form matched, so connect and getPropertyInfo callers relying on this test treat the URL
    // as belonging to another driver.
    return false;
  }

  /** The extra known names (see getKnownPropertyNames). */
  static String[] internalPropertyNames() {
    // Each call gets its own array: getKnownPropertyNames builds a new list, and toArray copies it
    // into a new array. A caller may change the result without affecting later calls.
    return getKnownPropertyNames().toArray(new String[0]);
  }

  /**
   * Each name is lowercase with no spaces or underscores, the same form connect gives caller keys,
   * so lookups keyed by these names find caller values. connect uses the list twice. First the
   * names join the set handed to addPropertyName. Later each name present in the caller's
   * properties is copied into the settings table with no default.
   */
  private static ArrayList<String> getKnownPropertyNames() {
    ArrayList<String> list = new ArrayList<String>();
    list.add("accept");
    list.add("acceptcontenttype");
    list.add("allownormalizebitasbool");
    list.add("allowreadonlycolumnsinupdate");
    list.add("appendzerosuffixtodecimal");
    list.add("azureaccount");
    list.add("booleanasbit");
    list.add("booleancolumnsize");
    list.add("cachecommandtimeout");
    list.add("cachedbhaspoolingenabled");
    list.add("cacheoptions");
    list.add("cachestatusconnection");
    list.add("cachestatusprovider");
    list.add("cachetransactionsize");
    list.add("charset");
    list.add("checkpromptmode");
    list.add("class");
    list.add("clientculture");
    list.add("connecttimeout");
    list.add("contentbidiformatstr");
    list.add("convertdatetimetogmt");
    list.add("culture");
    list.add("customizeddefaultcatalogname");
    list.add("customizeddefaultschemaname");
    list.add("customizedlog");
    list.add("database");
    list.add("datestringformat");
    list.add("datetimestringformat");
    list.add("dbtable");
    list.add("decimalroundingmode");
    list.add("defaultbinarysize");
    list.add("defaultcolumnsize");
    list.add("defaultdecimalprecision");
    list.add("defaultdecimalscale");
    list.add("defaultlongvarcharcolumnsize");
    list.add("defaulttimestampscale");
    list.add("disabletelemetry");
    list.add("driver");
    list.add("driverconfigonly");
    list.add("emptydatevalue");
    list.add("enabledscripttypes");
    list.add("enableexecspschemaonlyquery");
    list.add("enableloosecriteriaevaluation");
    list.add("enablemultipesyncs");
    list.add("enablepowerbicriteriamodifier");
    list.add("encalgo");
    list.add("enciv");
    list.add("enckey");
    list.add("enckeylen");
    list.add("encodepostdata");
    list.add("excludeembeddedschemas");
    list.add("executestoredprocforschema");
    list.add("fetchsize");
    list.add("filemimetype");
    list.add("hideconnectionstringinlog");
    list.add("hidecustomerdatainexceptions");
    list.add("hideproperties");
    list.add("httpversion");
    list.add("identifierquotestring");
    list.add("ignoretypeerrors");
    list.add("ignoretypes");
    list.add("includespresultcolumns");
    list.add("includesynonyms");
    list.add("invariantdecimalstring");
    list.add("jar");
    list.add("javatruststorepassword");
    list.add("javatruststorepath");
    list.add("javatruststoreprovider");
    list.add("javatruststoretype");
    list.add("jdbcdriverclassname");
    list.add("jdbcurl");
    list.add("logprefix");
    list.add("maxbinarysize");
    list.add("maxkeycolumnsize");
    list.add("maxprecision");
    list.add("maxthreads");
    list.add("metadatabidiformatstr");
    list.add("metadatasources");
    list.add("minimumdatetime");
    list.add("oauthencryptkey");
    list.add("oauthgranttype");
    list.add("oauthrefreshcontext");
    list.add("odadriverclass");
    list.add("odajndiname");
    list.add("odapassword");
    list.add("odapropertyconfigid");
    list.add("odaurl");
    list.add("odauser");
    list.add("oemkey");
    list.add("platformsslvalidatormode");
    list.add("pli");
    list.add("preferreddateformats");
    list.add("preferredtimeformats");
    list.add("preloaddatalocation");
    list.add("prompt");
    list.add("providerpermissions");
    list.add("pwd");
    list.add("query");
    list.add("querycache");
    list.add("queryenginemode");
    list.add("refreshmetadataonschemadiscovery");
    list.add("remarksreporting");
    list.add("replaceinvaliddateswithnull");
    list.add("replaceinvalidvalueswithnull");
    list.add("replicateignoredeletederrors");
    list.add("replicateinterval");
    list.add("replicatestartdate");
    list.add("reportmetadataexceptions");
    list.add("returncatalog");
    list.add("returnschema");
    list.add("returnviewsastables");
    list.add("rowsetbuffer");
    list.add("schemacacheduration");
    list.add("selectmethod");
    // The dot survives connect's normalisation, which removes only spaces and underscores. A
    // caller must therefore write serialization.format with its dot, in any case, for this name to
    // match.
    list.add("serialization.format");
    list.add("setbigstringtryclob");
    list.add("sharepointurl");
    list.add("sqldbmsname");
    list.add("sslcert");
    list.add("ssopassword");
    list.add("ssoprovider");
    list.add("ssouser");
    list.add("supportaccesslinkedmode");
    list.add("supportenhancedsql");
    list.add("supportnativedatatype");
    list.add("supportscatalogsintabledefinitions");
    list.add("supportsschemasintabledefinitions");
    list.add("testpooledconnection");
    list.add("throwskeynotfound");
    list.add("timestringformat");
    list.add("tokenstorecontext");
    list.add("transactionasbatch");
    list.add("uid");
    list.add("url");
    list.add("usecacheinaccesslinkedmode");
    list.add("usecolumnlabelascolumnname");
    list.add("useinternalsecurityapi");
    list.add("useplatformsslvalidator");
    list.add("useragent");
    list.add("userid");
    list.add("username");
    list.add("usesso");
    list.add("validatestoredprocedureparameters");
    list.add("webservertimeout");
    return list;
  }

  @Override
  public Connection connect(String paramString, Properties paramProperties) throws SQLException {
    // A null return tells DriverManager this driver does not handle the URL. acceptsURL also
    // applies the prefix-only flag, so while that flag is on a short-prefix URL gets null here
    // even though the parsing below could handle it.
    if (!acceptsURL(paramString)) return null;
    // A new set is built on every call. Its names use the normalised form (lowercase, no spaces or
    // underscores). It is only ever handed to addPropertyName, once per caller key and once per
    // connection-string key, and only while validation is on.
    HashSet<String> hashSet = new HashSet<String>();
    hashSet.add("accesskey");
    hashSet.add("apikey");
    hashSet.add("authkey");
    hashSet.add("authscheme");
    hashSet.add("authtoken");
    hashSet.add("awsaccesskey");
    hashSet.add("awscertificate");
    hashSet.add("awscertificatepassword");
    hashSet.add("awscertificatetype");
    hashSet.add("awscontainerauthorizationtokenfile");
    hashSet.add("awscontainercredentialsfulluri");
    hashSet.add("awscredentialsfile");
    hashSet.add("awscredentialsfileprofile");
    hashSet.add("awsexternalid");
    hashSet.add("awsprincipalarn");
    hashSet.add("awsprivatekey");
    hashSet.add("awsprivatekeypassword");
    hashSet.add("awsprivatekeytype");
    hashSet.add("awsprofilearn");
    hashSet.add("awsregion");
    hashSet.add("awsrolearn");
    hashSet.add("awssecretkey");
    hashSet.add("awssessionduration");
    hashSet.add("awssessiontoken");
    hashSet.add("awstrustanchorarn");
    hashSet.add("awswebidentitytoken");
    hashSet.add("azureaccesskey");
    hashSet.add("azureenvironment");
    hashSet.add("azuresharedaccesssignature");
    hashSet.add("azurestorageaccount");
    hashSet.add("azuretenant");
    hashSet.add("batchsize");
    hashSet.add("browsableschemas");
    hashSet.add("callbackurl");
    hashSet.add("connectionlifetime");
    hashSet.add("connectiontype");
    hashSet.add("connectonopen");
    hashSet.add("createnewdatabase");
    hashSet.add("credentialslocation");
    hashSet.add("datasource");
    hashSet.add("deletedownloadedfiles");
    hashSet.add("excludefiles");
    hashSet.add("excludestorageclasses");
    hashSet.add("firewallautodetect");
    hashSet.add("firewallpassword");
    hashSet.add("firewallport");
    hashSet.add("firewallserver");
    hashSet.add("firewalltype");
    hashSet.add("firewalluser");
    hashSet.add("folderid");
    hashSet.add("impersonateusermode");
    hashSet.add("includedropboxteamresources");
    hashSet.add("includefiles");
    hashSet.add("includeitemsfromalldrives");
    hashSet.add("includemsystables");
    hashSet.add("initiateoauth");
    hashSet.add("kerberoskdc");
    hashSet.add("kerberoskeytabfile");
    hashSet.add("kerberosrealm");
    hashSet.add("kerberosservicekdc");
    hashSet.add("kerberosservicerealm");
    hashSet.add("kerberosspn");
    hashSet.add("kerberosticketcache");
    hashSet.add("kerberosuser");
    hashSet.add("keycloakrealmurl");
    hashSet.add("location");
    hashSet.add("logfile");
    hashSet.add("logmodules");
    hashSet.add("maxlogfilecount");
    hashSet.add("maxlogfilesize");
    hashSet.add("maxrows");
    hashSet.add("mfaserialnumber");
    hashSet.add("mfatoken");
    hashSet.add("oauthaccesstoken");
    hashSet.add("oauthaccesstokensecret");
    hashSet.add("oauthaccesstokenurl");
    hashSet.add("oauthauthorizationurl");
    hashSet.add("oauthclientid");
    hashSet.add("oauthclientsecret");
    hashSet.add("oauthexpiresin");
    hashSet.add("oauthincludecallbackurl");
    hashSet.add("oauthjwtcert");
    hashSet.add("oauthjwtcertpassword");
    hashSet.add("oauthjwtcertsubject");
    hashSet.add("oauthjwtcerttype");
    hashSet.add("oauthjwtpublickeyid");
    hashSet.add("oauthjwtsubject");
    hashSet.add("oauthjwtsubjecttype");
    hashSet.add("oauthparams");
    hashSet.add("oauthpasswordgrantmode");
    hashSet.add("oauthrefreshtoken");
    hashSet.add("oauthrefreshtokenurl");
    hashSet.add("oauthrequesttokenurl");
    hashSet.add("oauthsettingslocation");
    hashSet.add("oauthtokentimestamp");
    hashSet.add("oauthverifier");
    hashSet.add("oauthversion");
    hashSet.add("oraclenamespace");
    hashSet.add("other");
    hashSet.add("password");
    hashSet.add("poolidletimeout");
    hashSet.add("poolmaxsize");
    hashSet.add("poolminsize");
    hashSet.add("poolwaittime");
    hashSet.add("proxyauthscheme");
    hashSet.add("proxyautodetect");
    hashSet.add("proxyexceptions");
    hashSet.add("proxypassword");
    hashSet.add("proxyport");
    hashSet.add("proxyserver");
    hashSet.add("proxyssltype");
    hashSet.add("proxyuser");
    hashSet.add("readonly");
    hashSet.add("region");
    // rtk is also the key that connect fills from runtimeKey further down when no source supplied
    // a value.
    hashSet.add("rtk");
    hashSet.add("scope");
    hashSet.add("secretkey");
    hashSet.add("serversideencryption");
    hashSet.add("sharepointedition");
    hashSet.add("ssecontext");
    hashSet.add("sseenables3bucketkeys");
    hashSet.add("ssekey");
    hashSet.add("sshauthmode");
    hashSet.add("sshclientcert");
    hashSet.add("sshclientcertpassword");
    hashSet.add("sshclientcertsubject");
    hashSet.add("sshclientcerttype");
    hashSet.add("sshpassword");
    hashSet.add("sshuser");
    hashSet.add("sslclientcert");
    hashSet.add("sslclientcertpassword");
    hashSet.add("sslclientcertsubject");
    hashSet.add("sslclientcerttype");
    hashSet.add("sslmode");
    hashSet.add("sslservercert");
    hashSet.add("ssoexchangeurl");
    hashSet.add("ssologinurl");
    hashSet.add("ssoproperties");
    hashSet.add("storagebaseurl");
    hashSet.add("subjectid");
    hashSet.add("subjecttype");
    hashSet.add("tables");
    hashSet.add("temporarylocalfolder");
    hashSet.add("temporarytokenduration");
    hashSet.add("testconnectionbehavior");
    hashSet.add("timeout");
    hashSet.add("useconnectionpooling");
    hashSet.add("usedatabasenameasschema");
    hashSet.add("uselakeformation");
    hashSet.add("user");
    hashSet.add("usevirtualhosting");
    hashSet.add("verbosity");
    hashSet.add("views");
    // Kept in a local because the same list is walked again after the definitions loop, to copy
    // each known name from the caller's properties.
    ArrayList<String> arrayList = getKnownPropertyNames();
    // Adding to a HashSet ignores names already present, so overlap between the inline names and
    // this list has no effect.
    for (String str : arrayList)
      hashSet.add(str);
    // Stays null unless a product-led URL matches below. When it is non-null, caller values go
    // straight into the settings table and every definition's default is applied, not only the
    // required ones.
    PropertyDefinitionSet propertyDefinitionSet = null;
    // Holds the connection string left after the prefix, and is what findSettings and
    // resolveConfig receive. It stays empty when the prefix has nothing after it or no product
    // form matches.
    String str1 = "";
    // Set only for the config form; further down it makes connect write driverconfigonly=true into
    // the settings table.
    boolean bool1 = false;
    // This test has to come first. Every config URL also starts with the longer prefix, so the
    // next branch would otherwise leave config: at the front of the connection string. Example:
    // the longer prefix followed by config:MyCfg leaves MyCfg and sets the flag.
    if (paramString.toLowerCase().startsWith("jdbc:cdata:access:config:")) {
      str1 = paramString.substring("jdbc:cdata:access:config:".length());
      bool1 = true;
    } else if (paramString.toLowerCase().startsWith("jdbc:cdata:access:") && paramString.length() > "jdbc:cdata:access:".length()) {
      // The prefix is found on the lowercased URL, but the cut is taken from the original, so the
      // connection string keeps its case. The length test sends a bare prefix with nothing after
      // it on to the later branches.
      str1 = paramString.substring("jdbc:cdata:access:".length());
    } else if (paramString.toLowerCase().startsWith("jdbc:access:") && paramString.length() > "jdbc:access:".length()) {
      // Example: jdbc:access:DataSource=C:\x.db leaves DataSource=C:\x.db. The length test again
      // keeps a bare jdbc:access: out of this branch.
      str1 = paramString.substring("jdbc:access:".length());
    } else {
      String str = paramString.toLowerCase();
      // Product-led URLs reach this loop, and so does a bare prefix with nothing after it. A bare
      // prefix matches no entry and leaves the connection string empty. For each entry the short
      // form is tried before the long one, and the first entry that matches wins.
      for (byte b1 = 1; b1 < productPrefixes.length; b1++) {
        String str2 = productPrefixes[b1] + ":" + "jdbc:access:";
        String str3 = productPrefixes[b1] + ":" + "jdbc:cdata:access:";
        if (str.startsWith(str2)) {
          str1 = paramString.substring(str2.length());
          // Loading that product's definitions makes the caller loop put values straight into the
          // settings table, and makes the defaults loop apply every definition's default.
          propertyDefinitionSet = ProductRegistry.getDefinitions(productPrefixes[b1]);
          break;
        }
        if (str.startsWith(str3)) {
          str1 = paramString.substring(str3.length());
          propertyDefinitionSet = ProductRegistry.getDefinitions(productPrefixes[b1]);
          break;
        }
      }
    }
    // Validation stays on unless the connection string starts with novalidation: immediately after
    // the prefix.
    boolean bool2 = true;
    // The test is case-sensitive and runs after prefix removal, so novalidation: must follow the
    // prefix directly, or follow config:. Example: jdbc:access:novalidation:Timeout=5 leaves
    // Timeout=5 and skips every addPropertyName call for this connection.
    if (str1.startsWith("novalidation:")) {
      bool2 = false;
      str1 = str1.substring("novalidation:".length());
    }
    // properties receives the normalised caller entries and is later passed to configure.
    // hashtable becomes the settings table. hashtable1 keeps every normalised caller and
    // connection-string entry as given, with no defaults added.
    Properties properties = new Properties();
    Hashtable<Object, Object> hashtable = new Hashtable<Object, Object>();
    Hashtable<Object, Object> hashtable1 = new Hashtable<Object, Object>();
    // When findSettings recognises the connection string, the caller-properties and defaults pass
    // is skipped entirely. The tables then hold only connection-string entries, and properties is
    // still empty when it reaches configure.
    if (ConnectionRegistry.getInstance().findSettings(str1) == null) {
      for (Iterator<Object> iterator1 = paramProperties.keySet().iterator(); iterator1.hasNext(); ) {
        // Each key is cast to String. A Properties key of another type throws ClassCastException
        // here, outside the try, so that exception is not passed through DriverSupport.wrap.
        String str2 = (String) iterator1.next();
        // Spaces are removed and the key lowercased before the persist test, so _PERSIST_Token and
        // _persist_token are treated alike.
        String str3 = str2.replace(" ", "").toLowerCase();
        if (!str3.startsWith("_persist_")) {
          // Only ordinary keys lose their underscores: Proxy_Server becomes proxyserver, while
          // _persist_Token stays _persist_token.
          str3 = str3.replace("_", "");
          // Persist keys skip this call but are still stored below.
          if (bool2)
            addPropertyName(hashSet, str3.toLowerCase());
        }
        // The value goes into both properties and the raw table under the normalised key. If two
        // caller keys normalise to the same name, such as Proxy Server and proxyserver, the later
        // one overwrites the earlier, and Properties gives no defined key order.
        properties.put(str3, paramProperties.get(str2));
        hashtable1.put(str3, paramProperties.get(str2));
        // Caller values go straight into the settings table only when product definitions are in
        // use. putValue keeps an InputStream as the object and stores anything else as its
        // toString.
        if (propertyDefinitionSet != null)
          putValue(hashtable, str3, properties.get(str3));
      }
      // bool records whether product definitions are in use. When the generic "jdbc" definitions
      // are used instead, only required definitions get their default in the loop below.
      boolean bool = true;
      // Without a product-led prefix the generic jdbc definitions are used, and bool becomes
      // false, which limits defaults to required definitions.
      if (propertyDefinitionSet == null) {
        propertyDefinitionSet = ProductRegistry.getDefinitions("jdbc");
        bool = false;
      }
      // This SQLException is thrown directly, outside the try, so it reaches the caller without
      // going through DriverSupport.wrap.
      if (propertyDefinitionSet == null)
        throw new SQLException("No property definitions found for product: jdbc");
      // Each definition row gives its name in column 0. That name, lowercased, is the key looked
      // up in properties and written to the settings table. Column 3 supplies the default.
      while (propertyDefinitionSet.next()) {
        // Because | binds tighter than ?:, this reads (bool | isRequired()) ? default : null.
        // Example: under generic definitions, an optional entry with default 60 passes null, so
        // nothing is written when the caller omitted it. Under product definitions the 60 is
        // written.
        copyProperty(hashtable, propertyDefinitionSet.getString(0), properties, propertyDefinitionSet.getString(0).toLowerCase(),
          bool | propertyDefinitionSet.isRequired() ? propertyDefinitionSet.getString(3) : null);
      }
      // A known name the caller did not set is skipped, because the default passed is null. Under
      // the generic definitions this is the only way such caller values reach the settings table.
      // Caller keys that are neither definitions nor known names end up only in the raw table.
      for (String str2 : arrayList)
        copyProperty(hashtable, str2, properties, str2.toLowerCase(), null);
    }
    try {
      // resolveConfig turns the stripped connection string into the text parsed next, and the same
      // resolved text is later handed to createSettings. Everything from here on also runs when
      // findSettings matched.
      String str2 = DriverSupport.resolveConfig(str1);
      // The parse result is a raw Hashtable. The String casts below assume every key and value in
      // it is a String.
      Hashtable hashtable2 = ConfigParser.parse(str2);
      for (Enumeration<String> enumeration = hashtable2.keys(); enumeration.hasMoreElements(); ) {
        String str3 = enumeration.nextElement();
        // Connection-string values are trimmed, unlike caller values, so Timeout = 90 yields 90.
        String str4 = ((String) hashtable2.get(str3)).trim();
        // Keys get the same normalisation as caller keys: Data Source becomes datasource, and
        // Proxy_Server becomes proxyserver.
        String str5 = str3.replace(" ", "").toLowerCase();
        if (!str5.startsWith("_persist_")) {
          str5 = str5.replace("_", "");
          if (bool2)
            addPropertyName(hashSet, str5.toLowerCase());
        }
        // Written after the caller pass, so a connection-string entry overrides a caller value
        // with the same normalised name in both tables. Example: caller timeout=30 with Timeout=90
        // in the string leaves 90.
        hashtable.put(str5, str4);
        hashtable1.put(str5, str4);
      }
      // runtimeKey fills rtk only as a last resort, after caller values, definition defaults and
      // connection-string entries have all been applied. An rtk that is present but empty is also
      // replaced.
      if (runtimeKey != null && (
        hashtable.get("rtk") == null ||
          hashtable.get("rtk").toString().isEmpty())) {
        hashtable.put("rtk", runtimeKey);
      }
      // The key is lowercased to driverconfigonly to match the normalised form of the rest of the
      // table. It overwrites any value a caller or the connection string supplied for that name.
      if (bool1)
        hashtable.put("DriverConfigOnly".toLowerCase(), "true");
      // Both tables are handed over: the settings table, with defaults and the runtime-key
      // fallback, and the raw table, without them. If the result is not a Database, the cast
      // fails, and that exception is wrapped below like any other.
      Database connectionSettings = (Database) ConnectionRegistry.getInstance().createSettings("JDBC Driver", str2, hashtable,
        hashtable1);
      // The connection is built from the settings alone; the caller's Properties reach it only
      // through configure below.
      AccessConnection accessConnection = new AccessConnection(connectionSettings);
      // configure and setUrl are called on the unwrapped object and must run before the return,
      // because the caller receives the outer AccessConnection and never sees this one.
      ConnectionInitializer connectionInitializer = (ConnectionInitializer) DriverSupport.unwrapImpl(accessConnection);
      // Receives this driver and the normalised caller properties, which are empty when
      // findSettings matched the connection string.
      connectionInitializer.configure(this, properties);
      // Stores the URL exactly as the caller passed it, prefix and case included, not the stripped
      // connection string.
      connectionInitializer.setUrl(paramString);
      return (Connection) accessConnection;
    } catch (Exception exception) {
      // Every failure inside the try, SQLException included, is passed to DriverSupport.wrap, and
      // whatever that returns is thrown.
      throw DriverSupport.wrap(exception);
    }
  }

  @Override
  public int getMajorVersion() {
    // A fixed value that depends on no URL or setting; getMinorVersion below is fixed the same
    // way.
    return 26;
  }

  @Override
  public int getMinorVersion() {
    return 0;
  }

  @Override
  public DriverPropertyInfo[] getPropertyInfo(String paramString, Properties paramProperties) throws SQLException {
    // An empty Properties lets the getProperty calls below fall back to their defaults instead of
    // failing on null.
    if (paramProperties == null) paramProperties = new Properties();
    // Unlike connect, this method removes neither config: nor novalidation:; both stay in the text
    // handed to resolveConfig.
    String str1 = "";
    if (paramString.toLowerCase().startsWith("jdbc:cdata:access:") && paramString.length() > "jdbc:cdata:access:".length()) {
      str1 = paramString.substring("jdbc:cdata:access:".length());
    } else if (paramString.toLowerCase().startsWith("jdbc:access:") && paramString.length() > "jdbc:access:".length()) {
      str1 = paramString.substring("jdbc:access:".length());
    } else {
      String str = paramString.toLowerCase();
      // A product-led URL returns that product's definitions at once. The caller's Properties and
      // the connection string play no part in that answer.
      for (byte b1 = 1; b1 < productPrefixes.length; b1++) {
        if (str.startsWith(productPrefixes[b1] + ":" + "jdbc:access:") ||
          str.startsWith(productPrefixes[b1] + ":" + "jdbc:cdata:access:"))
          return buildPropertyInfo(ProductRegistry.getDefinitions(productPrefixes[b1]));
      }
    }
    // Stays empty unless the URL begins with one of the two prefixes written exactly in lowercase.
    Hashtable hashtable = new Hashtable();
    // This test is case-sensitive, while the one above used the lowercased URL. So
    // JDBC:ACCESS:Timeout=5 extracts Timeout=5 but skips parsing, and the result shows only caller
    // values and defaults. A bare jdbc:access: is still parsed, with an empty connection string.
    if (paramString != null && (
      paramString.startsWith("jdbc:access:") || paramString.startsWith("jdbc:cdata:access:")))
      try {
        // Failures from resolving or parsing the connection string are passed through
        // DriverSupport.wrap and thrown.
        hashtable = ConfigParser.parse(DriverSupport.resolveConfig(str1));
      } catch (Exception exception) {
        throw DriverSupport.wrap(exception);
      }
    // Keyed by the normalised name and seeded from the connection string. Each entry keeps the
    // original key as its name and the trimmed value, is not required, and has no description or
    // choices until a catalogue block claims it. Entries that no block claims never reach the
    // result.
    Hashtable<Object, Object> hashtable1 = new Hashtable<Object, Object>();
    // Keys have spaces removed and are lowercased, as are the caller's, to match the lookups below.
    for (Enumeration<String> enumeration = hashtable.keys(); enumeration.hasMoreElements(); ) {
      String str = enumeration.nextElement();
      // The value is trimmed here; the key loses its spaces and case only inside the put below.
      String str2 = ((String) hashtable.get(str)).trim();
      hashtable1.put(str.replace(" ", "").toLowerCase(), new ColumnProperty(str, str2, false, null, null));
    }
    // Caller keys lose spaces and case but, unlike in connect, keep their underscores, so
    // proxy_server does not match ProxyServer below. stringPropertyNames also returns keys from
    // the Properties defaults and skips entries whose key or value is not a String.
    Properties normalised = new Properties();
    for (String key : paramProperties.stringPropertyNames())
      normalised.setProperty(key.replace(" ", "").toLowerCase(), paramProperties.getProperty(key));
    paramProperties = normalised;
    // The order of the adds below becomes the order of the returned array.
    List<ColumnProperty> list = new ArrayList<ColumnProperty>();
    String str2 = "";
    String str3 = "";
    String str4 = "";
    Object object = null;
    int i = 0;
    String str6 = "";
    // Every catalogue block follows one pattern. The value comes from the connection string if it
    // has the key, else from the caller's property, else from the block's default. Name,
    // description, required flag and choices come from the block in both branches. Here the
    // display name is AuthScheme and the lookup key is authscheme.
    String str7 = "AuthScheme";
    // getProperty falls back to NONE only when the key is absent; a caller value that is an empty
    // string is kept as empty.
    String str8 = paramProperties.getProperty("authscheme", "NONE");
    String str9 = "The type of authentication to use when connecting to remote services.";
    // Splitting on commas gives the choices array. Both None and NONE appear in it, and the
    // default NONE is one of them.
    String[] arrayOfString1 = "AwsRootKeys,AwsEC2Roles,AwsIAMRoles,ADFS,Okta,PingFederate,AwsTempCredentials,AwsCredentialsFile,AzureAD,Keycloak,EKSPodIdentity,AzureMSI,AzureServicePrincipal,AzureServicePrincipalCert,AccessKey,AzureStorageSAS,IAMSecretKey,OAuth,Basic,NTLM,OneLogin,SFTP,None,Negotiate,OAuthClient,OAuthJWT,OAuthPKCE,GCPInstanceAccount,Digest,OAuthPassword,NONE"
      .split(",");
    boolean bool1 = false;
    String str10 = str7.toLowerCase();
    ColumnProperty columnProperty1;
    // The match uses the lowercase key, so a connection-string key spelled auth scheme or
    // AUTHSCHEME lands here as well, since it was normalised the same way.
    if (hashtable1.containsKey(str10)) {
      columnProperty1 = (ColumnProperty) hashtable1.get(str10);
      // The connection-string entry is updated in place, so its trimmed value survives while its
      // name becomes the canonical spelling, whatever case the string used.
      columnProperty1.description = str9;
      columnProperty1.name = str7;
      columnProperty1.required = bool1;
      // split returns at least one element; exactly one element means there is no real list, and
      // choices become null.
      columnProperty1.choices = (arrayOfString1.length == 1) ? null : arrayOfString1;
    } else {
      // No connection-string entry exists, so a new entry carries the caller value or the default.
      columnProperty1 = new ColumnProperty(str7, str8, bool1, str9, (arrayOfString1.length == 1) ? null : arrayOfString1);
    }
    list.add(columnProperty1);
    // The default is empty, so a caller who omits accesskey gets an empty string, not null. Every
    // catalogue value is non-null for the same reason, which lets createPropertyInfo always copy a
    // value.
    String str11 = "AccessKey";
    String str12 = paramProperties.getProperty("accesskey", "");
    String str13 = "The access key used to authenticate to Microsoft Access. This value is accessible from your security credentials page.";
    // "".split(",") yields one empty element, so the length test turns it into null choices. Every
    // block built from an empty list therefore reports no choices.
    String[] arrayOfString2 = "".split(",");
    boolean bool2 = false;
    String str14 = str11.toLowerCase();
    ColumnProperty columnProperty2;
    if (hashtable1.containsKey(str14)) {
      columnProperty2 = (ColumnProperty) hashtable1.get(str14);
      columnProperty2.description = str13;
      columnProperty2.name = str11;
      columnProperty2.required = bool2;
      columnProperty2.choices = (arrayOfString2.length == 1) ? null : arrayOfString2;
    } else {
      columnProperty2 = new ColumnProperty(str11, str12, bool2, str13, (arrayOfString2.length == 1) ? null : arrayOfString2);
    }
    list.add(columnProperty2);
    // Not required and with no choices. A caller key written secret key or SECRETKEY normalises to
    // secretkey and is found; secret_key keeps its underscore here and is not.
    String str15 = "SecretKey";
    String str16 = paramProperties.getProperty("secretkey", "");
    String str17 = "Your account secret key. This value is accessible from your security credentials page.";
    String[] arrayOfString3 = "".split(",");
    boolean bool3 = false;
    String str18 = str15.toLowerCase();
    ColumnProperty columnProperty3;
    if (hashtable1.containsKey(str18)) {
      columnProperty3 = (ColumnProperty) hashtable1.get(str18);
      columnProperty3.description = str17;
      columnProperty3.name = str15;
      columnProperty3.required = bool3;
      columnProperty3.choices = (arrayOfString3.length == 1) ? null : arrayOfString3;
    } else {
      columnProperty3 = new ColumnProperty(str15, str16, bool3, str17, (arrayOfString3.length == 1) ? null : arrayOfString3);
    }
    list.add(columnProperty3);
    // Example: a connection string with ApiKey=abc and a caller apikey=xyz yields abc, because the
    // connection-string entry is checked first.
    String str19 = "ApiKey";
    String str20 = paramProperties.getProperty("apikey", "");
    String str21 = "The API Key used to identify the user to IBM Cloud.";
    String[] arrayOfString4 = "".split(",");
    boolean bool4 = false;
    String str22 = str19.toLowerCase();
    ColumnProperty columnProperty4;
    if (hashtable1.containsKey(str22)) {
      columnProperty4 = (ColumnProperty) hashtable1.get(str22);
      columnProperty4.description = str21;
      columnProperty4.name = str19;
      columnProperty4.required = bool4;
      columnProperty4.choices = (arrayOfString4.length == 1) ? null : arrayOfString4;
    } else {
      columnProperty4 = new ColumnProperty(str19, str20, bool4, str21, (arrayOfString4.length == 1) ? null : arrayOfString4);
    }
    list.add(columnProperty4);
    // The first catalogue entry marked required. The final loop renames it to User with a trailing
    // space before building its DriverPropertyInfo.
    String str23 = "User";
    String str24 = paramProperties.getProperty("user", "");
    String str25 = "The user account used to authenticate.";
    String[] arrayOfString5 = "".split(",");
    // The required flag is fixed by the block, so the entry stays required even after a caller or
    // the connection string fills in a value.
    boolean bool5 = true;
    String str26 = str23.toLowerCase();
    ColumnProperty columnProperty5;
    if (hashtable1.containsKey(str26)) {
      columnProperty5 = (ColumnProperty) hashtable1.get(str26);
      columnProperty5.description = str25;
      columnProperty5.name = str23;
      columnProperty5.required = bool5;
      columnProperty5.choices = (arrayOfString5.length == 1) ? null : arrayOfString5;
    } else {
      columnProperty5 = new ColumnProperty(str23, str24, bool5, str25, (arrayOfString5.length == 1) ? null : arrayOfString5);
    }
    list.add(columnProperty5);
    // A password placed in the connection string hides one given in Properties. Like User, the
    // name gains a trailing space in the final loop.
    String str27 = "Password";
    String str28 = paramProperties.getProperty("password", "");
    String str29 = "The password used to authenticate the user.";
    String[] arrayOfString6 = "".split(",");
    boolean bool6 = true;
    String str30 = str27.toLowerCase();
    ColumnProperty columnProperty6;
    if (hashtable1.containsKey(str30)) {
      columnProperty6 = (ColumnProperty) hashtable1.get(str30);
      columnProperty6.description = str29;
      columnProperty6.name = str27;
      columnProperty6.required = bool6;
      columnProperty6.choices = (arrayOfString6.length == 1) ? null : arrayOfString6;
    } else {
      columnProperty6 = new ColumnProperty(str27, str28, bool6, str29, (arrayOfString6.length == 1) ? null : arrayOfString6);
    }
    list.add(columnProperty6);
    // Required, with a non-empty default, so its value is empty only when a caller or the
    // connection string sets it empty.
    String str31 = "SharePointEdition";
    String str32 = paramProperties.getProperty("sharepointedition", "SharePointOnline");
    String str33 = "The edition of SharePoint being used. Set either SharePointOnline or SharePointOnPremise.";
    // Two choices, so the length test keeps the array; the default SharePointOnline is the first
    // of them.
    String[] arrayOfString7 = "SharePointOnline,SharePointOnPremise".split(",");
    boolean bool7 = true;
    String str34 = str31.toLowerCase();
    ColumnProperty columnProperty7;
    if (hashtable1.containsKey(str34)) {
      columnProperty7 = (ColumnProperty) hashtable1.get(str34);
      columnProperty7.description = str33;
      columnProperty7.name = str31;
      columnProperty7.required = bool7;
      columnProperty7.choices = (arrayOfString7.length == 1) ? null : arrayOfString7;
    } else {
      columnProperty7 = new ColumnProperty(str31, str32, bool7, str33, (arrayOfString7.length == 1) ? null : arrayOfString7);
    }
    list.add(columnProperty7);
    // The default User is the first of two choices, and the entry is not required. The final
    // loop's User renaming compares property names, so this value is unaffected.
    String str35 = "ImpersonateUserMode";
    String str36 = paramProperties.getProperty("impersonateusermode", "User");
    String str37 = "Specify the type of the user impersonation. It should be whether the User mode or the Admin mode.";
    String[] arrayOfString8 = "User,Admin".split(",");
    boolean bool8 = false;
    String str38 = str35.toLowerCase();
    ColumnProperty columnProperty8;
    if (hashtable1.containsKey(str38)) {
      columnProperty8 = (ColumnProperty) hashtable1.get(str38);
      columnProperty8.description = str37;
      columnProperty8.name = str35;
      columnProperty8.required = bool8;
      columnProperty8.choices = (arrayOfString8.length == 1) ? null : arrayOfString8;
    } else {
      columnProperty8 = new ColumnProperty(str35, str36, bool8, str37, (arrayOfString8.length == 1) ? null : arrayOfString8);
    }
    list.add(columnProperty8);
    // Not required, with default Local. A caller value outside the choices list is reported as
    // given, because nothing here checks it against the list.
    String str39 = "ConnectionType";
    String str40 = paramProperties.getProperty("connectiontype", "Local");
    String str41 = "Specifies the file storage service, server, or file access protocol through which your Microsoft Access files are stored and retreived.";
    // The split is only on commas, so multi-word choices such as Azure Files stay whole; the
    // default Local is the first choice.
    String[] arrayOfString9 = "Local,Amazon S3,Azure Blob Storage,Azure Data Lake Storage Gen2,Azure Data Lake Storage Gen2 SSL,Azure Files,Box,Dropbox,FTP,FTPS,Google Cloud Storage,Google Drive,HDFS,HDFS Secure,HTTP,HTTPS,IBM Object Storage Source,OneDrive,OneLake,Oracle Cloud Storage,SFTP,SharePoint GRAPH,SharePoint SOAP,SharePoint REST V1"
      .split(",");
    boolean bool9 = false;
    String str42 = str39.toLowerCase();
    ColumnProperty columnProperty9;
    if (hashtable1.containsKey(str42)) {
      columnProperty9 = (ColumnProperty) hashtable1.get(str42);
      columnProperty9.description = str41;
      columnProperty9.name = str39;
      columnProperty9.required = bool9;
      columnProperty9.choices = (arrayOfString9.length == 1) ? null : arrayOfString9;
    } else {
      columnProperty9 = new ColumnProperty(str39, str40, bool9, str41, (arrayOfString9.length == 1) ? null : arrayOfString9);
    }
    list.add(columnProperty9);
    // Separate from AWSRegion below. The lookup keys differ, so a value for one never fills the
    // other.
    String str43 = "Region";
    String str44 = paramProperties.getProperty("region", "");
    String str45 = "The hosting region for your S3-like Web Services.";
    String[] arrayOfString10 = "".split(",");
    boolean bool10 = false;
    String str46 = str43.toLowerCase();
    ColumnProperty columnProperty10;
    if (hashtable1.containsKey(str46)) {
      columnProperty10 = (ColumnProperty) hashtable1.get(str46);
      columnProperty10.description = str45;
      columnProperty10.name = str43;
      columnProperty10.required = bool10;
      columnProperty10.choices = (arrayOfString10.length == 1) ? null : arrayOfString10;
    } else {
      columnProperty10 = new ColumnProperty(str43, str44, bool10, str45, (arrayOfString10.length == 1) ? null : arrayOfString10);
    }
    list.add(columnProperty10);
    // Caller values are not trimmed, unlike connection-string values, so a caller value with
    // surrounding spaces is reported with those spaces.
    String str47 = "OracleNamespace";
    String str48 = paramProperties.getProperty("oraclenamespace", "");
    String str49 = "The Oracle Cloud Object Storage namespace to use.";
    String[] arrayOfString11 = "".split(",");
    boolean bool11 = false;
    String str50 = str47.toLowerCase();
    ColumnProperty columnProperty11;
    if (hashtable1.containsKey(str50)) {
      columnProperty11 = (ColumnProperty) hashtable1.get(str50);
      columnProperty11.description = str49;
      columnProperty11.name = str47;
      columnProperty11.required = bool11;
      columnProperty11.choices = (arrayOfString11.length == 1) ? null : arrayOfString11;
    } else {
      columnProperty11 = new ColumnProperty(str47, str48, bool11, str49, (arrayOfString11.length == 1) ? null : arrayOfString11);
    }
    list.add(columnProperty11);
    // Keys are lowercased before comparison, so StorageBaseUrl in either source matches the key
    // storagebaseurl.
    String str51 = "StorageBaseURL";
    String str52 = paramProperties.getProperty("storagebaseurl", "");
    String str53 = "Specifies the URL of a cloud storage service provider.";
    String[] arrayOfString12 = "".split(",");
    boolean bool12 = false;
    String str54 = str51.toLowerCase();
    ColumnProperty columnProperty12;
    if (hashtable1.containsKey(str54)) {
      columnProperty12 = (ColumnProperty) hashtable1.get(str54);
      columnProperty12.description = str53;
      columnProperty12.name = str51;
      columnProperty12.required = bool12;
      columnProperty12.choices = (arrayOfString12.length == 1) ? null : arrayOfString12;
    } else {
      columnProperty12 = new ColumnProperty(str51, str52, bool12, str53, (arrayOfString12.length == 1) ? null : arrayOfString12);
    }
    list.add(columnProperty12);
    String str55 = "UseVirtualHosting";
    // The default is the text true. Values stay strings throughout, and nothing here checks that a
    // caller value is a boolean.
    String str56 = paramProperties.getProperty("usevirtualhosting", "true");
    String str57 = "If true (default), buckets will be referenced in the request using the hosted-style request: http://yourbucket.s3.amazonaws.com/yourobject. If set to false, the bean will use the path-style request: http://s3.amazonaws.com/yourbucket/yourobject. Note that this property will be set to false, in case of an S3 based custom service when the CustomURL is specified.";
    String[] arrayOfString13 = "".split(",");
    boolean bool13 = false;
    String str58 = str55.toLowerCase();
    ColumnProperty columnProperty13;
    if (hashtable1.containsKey(str58)) {
      columnProperty13 = (ColumnProperty) hashtable1.get(str58);
      columnProperty13.description = str57;
      columnProperty13.name = str55;
      columnProperty13.required = bool13;
      columnProperty13.choices = (arrayOfString13.length == 1) ? null : arrayOfString13;
    } else {
      columnProperty13 = new ColumnProperty(str55, str56, bool13, str57, (arrayOfString13.length == 1) ? null : arrayOfString13);
    }
    list.add(columnProperty13);
    // Not required, with default READ_FILE. This entry shows how a one-item list behaves under the
    // length test.
    String str59 = "TestConnectionBehavior";
    String str60 = paramProperties.getProperty("testconnectionbehavior", "READ_FILE");
    String str61 = "Specifies the behavior of the test connection.";
    // READ_FILE is the only listed choice, so split yields one element and choices end up null
    // even though a value is listed.
    String[] arrayOfString14 = "READ_FILE".split(",");
    boolean bool14 = false;
    String str62 = str59.toLowerCase();
    ColumnProperty columnProperty14;
    if (hashtable1.containsKey(str62)) {
      columnProperty14 = (ColumnProperty) hashtable1.get(str62);
      columnProperty14.description = str61;
      columnProperty14.name = str59;
      columnProperty14.required = bool14;
      columnProperty14.choices = (arrayOfString14.length == 1) ? null : arrayOfString14;
    } else {
      columnProperty14 = new ColumnProperty(str59, str60, bool14, str61, (arrayOfString14.length == 1) ? null : arrayOfString14);
    }
    list.add(columnProperty14);
    // The default is the text false. A caller value such as yes is passed through unchanged,
    // because no parsing happens here.
    String str63 = "UseLakeFormation";
    String str64 = paramProperties.getProperty("uselakeformation", "false");
    String str65 = "When this property is set to true, AWSLakeFormation service will be used to retrieve temporary credentials, which enforce access policies against the user based on the configured IAM role. The service can be used when authenticating through Okta, ADFS, AzureAD, PingFederate, while providing a SAML assertion.";
    String[] arrayOfString15 = "".split(",");
    boolean bool15 = false;
    String str66 = str63.toLowerCase();
    ColumnProperty columnProperty15;
    if (hashtable1.containsKey(str66)) {
      columnProperty15 = (ColumnProperty) hashtable1.get(str66);
      columnProperty15.description = str65;
      columnProperty15.name = str63;
      columnProperty15.required = bool15;
      columnProperty15.choices = (arrayOfString15.length == 1) ? null : arrayOfString15;
    } else {
      columnProperty15 = new ColumnProperty(str63, str64, bool15, str65, (arrayOfString15.length == 1) ? null : arrayOfString15);
    }
    list.add(columnProperty15);
    String str67 = "AWSAccessKey";
    String str68 = paramProperties.getProperty("awsaccesskey", "");
    String str69 = "Specifies your AWS account access key. This value is accessible from your AWS security credentials page.";
    String[] arrayOfString16 = "".split(",");
    // Marked required, although sibling entries such as AWSSessionToken are not. The flag is fixed
    // per block and does not depend on the AuthScheme value.
    boolean bool16 = true;
    String str70 = str67.toLowerCase();
    ColumnProperty columnProperty16;
    if (hashtable1.containsKey(str70)) {
      columnProperty16 = (ColumnProperty) hashtable1.get(str70);
      columnProperty16.description = str69;
      columnProperty16.name = str67;
      columnProperty16.required = bool16;
      columnProperty16.choices = (arrayOfString16.length == 1) ? null : arrayOfString16;
    } else {
      columnProperty16 = new ColumnProperty(str67, str68, bool16, str69, (arrayOfString16.length == 1) ? null : arrayOfString16);
    }
    list.add(columnProperty16);
    // Required with an empty default, so a tool sees a required entry whose value stays empty
    // until a source supplies one.
    String str71 = "AWSSecretKey";
    String str72 = paramProperties.getProperty("awssecretkey", "");
    String str73 = "Your AWS account secret key. This value is accessible from your AWS security credentials page.";
    String[] arrayOfString17 = "".split(",");
    boolean bool17 = true;
    String str74 = str71.toLowerCase();
    ColumnProperty columnProperty17;
    if (hashtable1.containsKey(str74)) {
      columnProperty17 = (ColumnProperty) hashtable1.get(str74);
      columnProperty17.description = str73;
      columnProperty17.name = str71;
      columnProperty17.required = bool17;
      columnProperty17.choices = (arrayOfString17.length == 1) ? null : arrayOfString17;
    } else {
      columnProperty17 = new ColumnProperty(str71, str72, bool17, str73, (arrayOfString17.length == 1) ? null : arrayOfString17);
    }
    list.add(columnProperty17);
    // Required. A value listing several roles separated by semicolons passes through unchanged,
    // because only choice lists are split, and only on commas.
    String str75 = "AWSRoleARN";
    String str76 = paramProperties.getProperty("awsrolearn", "");
    String str77 = "The Amazon Resource Name of the role to use when authenticating. Multiple roles can be specified separated by semicolons for role chaining.";
    String[] arrayOfString18 = "".split(",");
    boolean bool18 = true;
    String str78 = str75.toLowerCase();
    ColumnProperty columnProperty18;
    if (hashtable1.containsKey(str78)) {
      columnProperty18 = (ColumnProperty) hashtable1.get(str78);
      columnProperty18.description = str77;
      columnProperty18.name = str75;
      columnProperty18.required = bool18;
      columnProperty18.choices = (arrayOfString18.length == 1) ? null : arrayOfString18;
    } else {
      columnProperty18 = new ColumnProperty(str75, str76, bool18, str77, (arrayOfString18.length == 1) ? null : arrayOfString18);
    }
    list.add(columnProperty18);
    // Not required, with an empty default. The key awsprincipalarn differs from awsrolearn, so the
    // two values never mix.
    String str79 = "AWSPrincipalARN";
    String str80 = paramProperties.getProperty("awsprincipalarn", "");
    String str81 = "The ARN of the SAML Identity provider in your AWS account.";
    String[] arrayOfString19 = "".split(",");
    boolean bool19 = false;
    String str82 = str79.toLowerCase();
    ColumnProperty columnProperty19;
    if (hashtable1.containsKey(str82)) {
      columnProperty19 = (ColumnProperty) hashtable1.get(str82);
      columnProperty19.description = str81;
      columnProperty19.name = str79;
      columnProperty19.required = bool19;
      columnProperty19.choices = (arrayOfString19.length == 1) ? null : arrayOfString19;
    } else {
      columnProperty19 = new ColumnProperty(str79, str80, bool19, str81, (arrayOfString19.length == 1) ? null : arrayOfString19);
    }
    list.add(columnProperty19);
    // Required, with the non-empty default NORTHERNVIRGINIA, so without other input the entry
    // already carries a value.
    String str83 = "AWSRegion";
    String str84 = paramProperties.getProperty("awsregion", "NORTHERNVIRGINIA");
    String str85 = "The hosting region for your Amazon Web Services.";
    // The long list splits into many choices, and the default is one of them. A caller value
    // outside the list is still reported unchanged.
    String[] arrayOfString20 = "OHIO,NORTHERNVIRGINIA,NORTHERNCALIFORNIA,OREGON,CAPETOWN,HONGKONG,TAIPEI,HYDERABAD,JAKARTA,MALAYSIA,MELBOURNE,MUMBAI,NEWZEALAND,OSAKA,SEOUL,SINGAPORE,SYDNEY,THAILAND,TOKYO,CENTRAL,CALGARY,BEIJING,NINGXIA,FRANKFURT,IRELAND,LONDON,MILAN,PARIS,SPAIN,STOCKHOLM,ZURICH,TELAVIV,MEXICOCENTRAL,BAHRAIN,UAE,SAOPAULO,GOVCLOUDEAST,GOVCLOUDWEST,ISOLATEDUSEAST,ISOLATEDUSEASTB,ISOLATEDUSEASTF,ISOLATEDUSSOUTHF,ISOLATEDUSWEST,ISOLATEDEUWEST"
      .split(",");
    boolean bool20 = true;
    String str86 = str83.toLowerCase();
    ColumnProperty columnProperty20;
    if (hashtable1.containsKey(str86)) {
      columnProperty20 = (ColumnProperty) hashtable1.get(str86);
      columnProperty20.description = str85;
      columnProperty20.name = str83;
      columnProperty20.required = bool20;
      columnProperty20.choices = (arrayOfString20.length == 1) ? null : arrayOfString20;
    } else {
      columnProperty20 = new ColumnProperty(str83, str84, bool20, str85, (arrayOfString20.length == 1) ? null : arrayOfString20);
    }
    list.add(columnProperty20);
    // Not required. A path given in the connection string is trimmed of surrounding spaces; the
    // same path given by the caller is not.
    String str87 = "AWSCredentialsFile";
    String str88 = paramProperties.getProperty("awscredentialsfile", "");
    String str89 = "The path to the AWS Credentials File to be used for authentication.";
    String[] arrayOfString21 = "".split(",");
    boolean bool21 = false;
    String str90 = str87.toLowerCase();
    ColumnProperty columnProperty21;
    if (hashtable1.containsKey(str90)) {
      columnProperty21 = (ColumnProperty) hashtable1.get(str90);
      columnProperty21.description = str89;
      columnProperty21.name = str87;
      columnProperty21.required = bool21;
      columnProperty21.choices = (arrayOfString21.length == 1) ? null : arrayOfString21;
    } else {
      columnProperty21 = new ColumnProperty(str87, str88, bool21, str89, (arrayOfString21.length == 1) ? null : arrayOfString21);
    }
    list.add(columnProperty21);
    String str91 = "AWSCredentialsFileProfile";
    // The default is the literal text default, which is reported as the value when neither source
    // supplies a profile.
    String str92 = paramProperties.getProperty("awscredentialsfileprofile", "default");
    String str93 = "The name of the profile to be used from the supplied AWSCredentialsFile.";
    String[] arrayOfString22 = "".split(",");
    boolean bool22 = false;
    String str94 = str91.toLowerCase();
    ColumnProperty columnProperty22;
    if (hashtable1.containsKey(str94)) {
      columnProperty22 = (ColumnProperty) hashtable1.get(str94);
      columnProperty22.description = str93;
      columnProperty22.name = str91;
      columnProperty22.required = bool22;
      columnProperty22.choices = (arrayOfString22.length == 1) ? null : arrayOfString22;
    } else {
      columnProperty22 = new ColumnProperty(str91, str92, bool22, str93, (arrayOfString22.length == 1) ? null : arrayOfString22);
    }
    list.add(columnProperty22);
    // Not required, with an empty default. A token that the caller supplies under the key aws
    // session token normalises to awssessiontoken and is found.
    String str95 = "AWSSessionToken";
    String str96 = paramProperties.getProperty("awssessiontoken", "");
    String str97 = "Your AWS session token.";
    String[] arrayOfString23 = "".split(",");
    boolean bool23 = false;
    String str98 = str95.toLowerCase();
    ColumnProperty columnProperty23;
    if (hashtable1.containsKey(str98)) {
      columnProperty23 = (ColumnProperty) hashtable1.get(str98);
      columnProperty23.description = str97;
      columnProperty23.name = str95;
      columnProperty23.required = bool23;
      columnProperty23.choices = (arrayOfString23.length == 1) ? null : arrayOfString23;
    } else {
      columnProperty23 = new ColumnProperty(str95, str96, bool23, str97, (arrayOfString23.length == 1) ? null : arrayOfString23);
    }
    list.add(columnProperty23);
    String str99 = "AWSExternalId";
    String str100 = paramProperties.getProperty("awsexternalid", "");
    String str101 = "A unique identifier that might be required when you assume a role in another account.";
    String[] arrayOfString24 = "".split(",");
    // One of the AWS entries marked required, while its neighbours MFASerialNumber and MFAToken
    // are not.
    boolean bool24 = true;
    String str102 = str99.toLowerCase();
    ColumnProperty columnProperty24;
    if (hashtable1.containsKey(str102)) {
      columnProperty24 = (ColumnProperty) hashtable1.get(str102);
      columnProperty24.description = str101;
      columnProperty24.name = str99;
      columnProperty24.required = bool24;
      columnProperty24.choices = (arrayOfString24.length == 1) ? null : arrayOfString24;
    } else {
      columnProperty24 = new ColumnProperty(str99, str100, bool24, str101, (arrayOfString24.length == 1) ? null : arrayOfString24);
    }
    list.add(columnProperty24);
    // Not required, with no choices. The connection-string form wins over the caller's if both are
    // set.
    String str103 = "MFASerialNumber";
    String str104 = paramProperties.getProperty("mfaserialnumber", "");
    String str105 = "The serial number of the MFA device if one is being used.";
    String[] arrayOfString25 = "".split(",");
    boolean bool25 = false;
    String str106 = str103.toLowerCase();
    ColumnProperty columnProperty25;
    if (hashtable1.containsKey(str106)) {
      columnProperty25 = (ColumnProperty) hashtable1.get(str106);
      columnProperty25.description = str105;
      columnProperty25.name = str103;
      columnProperty25.required = bool25;
      columnProperty25.choices = (arrayOfString25.length == 1) ? null : arrayOfString25;
    } else {
      columnProperty25 = new ColumnProperty(str103, str104, bool25, str105, (arrayOfString25.length == 1) ? null : arrayOfString25);
    }
    list.add(columnProperty25);
    // Not required. A value given as an empty string in the connection string is reported as
    // empty, not replaced by the default, because a present key is used as it stands.
    String str107 = "MFAToken";
    String str108 = paramProperties.getProperty("mfatoken", "");
    String str109 = "The temporary token available from your MFA device.";
    String[] arrayOfString26 = "".split(",");
    boolean bool26 = false;
    String str110 = str107.toLowerCase();
    ColumnProperty columnProperty26;
    if (hashtable1.containsKey(str110)) {
      columnProperty26 = (ColumnProperty) hashtable1.get(str110);
      columnProperty26.description = str109;
      columnProperty26.name = str107;
      columnProperty26.required = bool26;
      columnProperty26.choices = (arrayOfString26.length == 1) ? null : arrayOfString26;
    } else {
      columnProperty26 = new ColumnProperty(str107, str108, bool26, str109, (arrayOfString26.length == 1) ? null : arrayOfString26);
    }
    list.add(columnProperty26);
    String str111 = "CredentialsLocation";
    // In Java source each pair of backslashes is one backslash. The %APPDATA% token is kept
    // literally; nothing in this method expands it.
    String str112 = paramProperties.getProperty("credentialslocation", "%APPDATA%\\CData\\Access Data Provider\\CredentialsFile.txt");
    String str113 = "The location of the settings file where MFA credentials are saved.";
    String[] arrayOfString27 = "".split(",");
    boolean bool27 = false;
    String str114 = str111.toLowerCase();
    ColumnProperty columnProperty27;
    if (hashtable1.containsKey(str114)) {
      columnProperty27 = (ColumnProperty) hashtable1.get(str114);
      columnProperty27.description = str113;
      columnProperty27.name = str111;
      columnProperty27.required = bool27;
      columnProperty27.choices = (arrayOfString27.length == 1) ? null : arrayOfString27;
    } else {
      columnProperty27 = new ColumnProperty(str111, str112, bool27, str113, (arrayOfString27.length == 1) ? null : arrayOfString27);
    }
    list.add(columnProperty27);
    String str115 = "TemporaryTokenDuration";
    // The text 3600 stays a string. The entry is required, so even the default counts as a
    // supplied value for it.
    String str116 = paramProperties.getProperty("temporarytokenduration", "3600");
    String str117 = "The amount of time (in seconds) a temporary token will last.";
    String[] arrayOfString28 = "".split(",");
    boolean bool28 = true;
    String str118 = str115.toLowerCase();
    ColumnProperty columnProperty28;
    if (hashtable1.containsKey(str118)) {
      columnProperty28 = (ColumnProperty) hashtable1.get(str118);
      columnProperty28.description = str117;
      columnProperty28.name = str115;
      columnProperty28.required = bool28;
      columnProperty28.choices = (arrayOfString28.length == 1) ? null : arrayOfString28;
    } else {
      columnProperty28 = new ColumnProperty(str115, str116, bool28, str117, (arrayOfString28.length == 1) ? null : arrayOfString28);
    }
    list.add(columnProperty28);
    // Not required, with an empty default. The lookup key awswebidentitytoken must match a whole
    // normalised key; partial names do not match.
    String str119 = "AWSWebIdentityToken";
    String str120 = paramProperties.getProperty("awswebidentitytoken", "");
    String str121 = "The OAuth 2.0 access token or OpenID Connect ID token that is provided by an identity provider.";
    String[] arrayOfString29 = "".split(",");
    boolean bool29 = false;
    String str122 = str119.toLowerCase();
    ColumnProperty columnProperty29;
    if (hashtable1.containsKey(str122)) {
      columnProperty29 = (ColumnProperty) hashtable1.get(str122);
      columnProperty29.description = str121;
      columnProperty29.name = str119;
      columnProperty29.required = bool29;
      columnProperty29.choices = (arrayOfString29.length == 1) ? null : arrayOfString29;
    } else {
      columnProperty29 = new ColumnProperty(str119, str120, bool29, str121, (arrayOfString29.length == 1) ? null : arrayOfString29);
    }
    list.add(columnProperty29);
    String str123 = "ServerSideEncryption";
    String str124 = paramProperties.getProperty("serversideencryption", "OFF");
    String str125 = "When activated, file uploads into Amazon S3 buckets will be server-side encrypted.";
    // The choices contain spaces, such as S3-Managed Keys, which survive because only commas
    // split. The default OFF is the first choice.
    String[] arrayOfString30 = "OFF,S3-Managed Keys,Key Management Service Keys".split(",");
    boolean bool30 = false;
    String str126 = str123.toLowerCase();
    ColumnProperty columnProperty30;
    if (hashtable1.containsKey(str126)) {
      columnProperty30 = (ColumnProperty) hashtable1.get(str126);
      columnProperty30.description = str125;
      columnProperty30.name = str123;
      columnProperty30.required = bool30;
      columnProperty30.choices = (arrayOfString30.length == 1) ? null : arrayOfString30;
    } else {
      columnProperty30 = new ColumnProperty(str123, str124, bool30, str125, (arrayOfString30.length == 1) ? null : arrayOfString30);
    }
    list.add(columnProperty30);
    // The lookup key is the whole name lowercased, awscontainercredentialsfulluri, so a shortened
    // spelling of the name finds nothing.
    String str127 = "AWSContainerCredentialsFullURI";
    String str128 = paramProperties.getProperty("awscontainercredentialsfulluri", "");
    String str129 = "The full URI of the container credential provider endpoint used by EKS Pod Identity.";
    String[] arrayOfString31 = "".split(",");
    boolean bool31 = false;
    String str130 = str127.toLowerCase();
    ColumnProperty columnProperty31;
    if (hashtable1.containsKey(str130)) {
      columnProperty31 = (ColumnProperty) hashtable1.get(str130);
      columnProperty31.description = str129;
      columnProperty31.name = str127;
      columnProperty31.required = bool31;
      columnProperty31.choices = (arrayOfString31.length == 1) ? null : arrayOfString31;
    } else {
      columnProperty31 = new ColumnProperty(str127, str128, bool31, str129, (arrayOfString31.length == 1) ? null : arrayOfString31);
    }
    list.add(columnProperty31);
    // Not required, with an empty default. A file path here is reported as text; nothing checks
    // whether the file exists.
    String str131 = "AWSContainerAuthorizationTokenFile";
    String str132 = paramProperties.getProperty("awscontainerauthorizationtokenfile", "");
    String str133 = "The path to a file containing the authorization token for the EKS Pod Identity credential provider.";
    String[] arrayOfString32 = "".split(",");
    boolean bool32 = false;
    String str134 = str131.toLowerCase();
    ColumnProperty columnProperty32;
    if (hashtable1.containsKey(str134)) {
      columnProperty32 = (ColumnProperty) hashtable1.get(str134);
      columnProperty32.description = str133;
      columnProperty32.name = str131;
      columnProperty32.required = bool32;
      columnProperty32.choices = (arrayOfString32.length == 1) ? null : arrayOfString32;
    } else {
      columnProperty32 = new ColumnProperty(str131, str132, bool32, str133, (arrayOfString32.length == 1) ? null : arrayOfString32);
    }
    list.add(columnProperty32);
    // Only choice lists are split, so a value containing commas is reported as one string.
    String str135 = "SSEContext";
    String str136 = paramProperties.getProperty("ssecontext", "");
    String str137 = "A BASE64-encoded UTF-8 string holding JSON which represents a string-string (key-value) map.";
    String[] arrayOfString33 = "".split(",");
    boolean bool33 = false;
    String str138 = str135.toLowerCase();
    ColumnProperty columnProperty33;
    if (hashtable1.containsKey(str138)) {
      columnProperty33 = (ColumnProperty) hashtable1.get(str138);
      columnProperty33.description = str137;
      columnProperty33.name = str135;
      columnProperty33.required = bool33;
      columnProperty33.choices = (arrayOfString33.length == 1) ? null : arrayOfString33;
    } else {
      columnProperty33 = new ColumnProperty(str135, str136, bool33, str137, (arrayOfString33.length == 1) ? null : arrayOfString33);
    }
    list.add(columnProperty33);
    // The default is the text false. Like other flags, it is not required and has no choices.
    String str139 = "SSEEnableS3BucketKeys";
    String str140 = paramProperties.getProperty("sseenables3bucketkeys", "false");
    String str141 = "Configuration to use an S3 Bucket Key at the object level when encrypting data with AWS KMS. Enabling this will reduce the cost of server-side encryption by lowering calls to AWS KMS.";
    String[] arrayOfString34 = "".split(",");
    boolean bool34 = false;
    String str142 = str139.toLowerCase();
    ColumnProperty columnProperty34;
    if (hashtable1.containsKey(str142)) {
      columnProperty34 = (ColumnProperty) hashtable1.get(str142);
      columnProperty34.description = str141;
      columnProperty34.name = str139;
      columnProperty34.required = bool34;
      columnProperty34.choices = (arrayOfString34.length == 1) ? null : arrayOfString34;
    } else {
      columnProperty34 = new ColumnProperty(str139, str140, bool34, str141, (arrayOfString34.length == 1) ? null : arrayOfString34);
    }
    list.add(columnProperty34);
    // Not required, with an empty default. A key supplied in the connection string takes
    // precedence over the caller's.
    String str143 = "SSEKey";
    String str144 = paramProperties.getProperty("ssekey", "");
    String str145 = "A symmetric encryption KeyManagementService key, that is used to protect the data when using ServerSideEncryption.";
    String[] arrayOfString35 = "".split(",");
    boolean bool35 = false;
    String str146 = str143.toLowerCase();
    ColumnProperty columnProperty35;
    if (hashtable1.containsKey(str146)) {
      columnProperty35 = (ColumnProperty) hashtable1.get(str146);
      columnProperty35.description = str145;
      columnProperty35.name = str143;
      columnProperty35.required = bool35;
      columnProperty35.choices = (arrayOfString35.length == 1) ? null : arrayOfString35;
    } else {
      columnProperty35 = new ColumnProperty(str143, str144, bool35, str145, (arrayOfString35.length == 1) ? null : arrayOfString35);
    }
    list.add(columnProperty35);
    String str147 = "AzureStorageAccount";
    String str148 = paramProperties.getProperty("azurestorageaccount", "");
    String str149 = "The name of your Azure storage account.";
    String[] arrayOfString36 = "".split(",");
    // Required. Together with the next three entries it is one of four required Azure entries,
    // each with an empty default.
    boolean bool36 = true;
    String str150 = str147.toLowerCase();
    ColumnProperty columnProperty36;
    if (hashtable1.containsKey(str150)) {
      columnProperty36 = (ColumnProperty) hashtable1.get(str150);
      columnProperty36.description = str149;
      columnProperty36.name = str147;
      columnProperty36.required = bool36;
      columnProperty36.choices = (arrayOfString36.length == 1) ? null : arrayOfString36;
    } else {
      columnProperty36 = new ColumnProperty(str147, str148, bool36, str149, (arrayOfString36.length == 1) ? null : arrayOfString36);
    }
    list.add(columnProperty36);
    // Required with an empty default, so the returned entry is required yet empty until a source
    // supplies the key.
    String str151 = "AzureAccessKey";
    String str152 = paramProperties.getProperty("azureaccesskey", "");
    String str153 = "The storage key associated with your Azure account.";
    String[] arrayOfString37 = "".split(",");
    boolean bool37 = true;
    String str154 = str151.toLowerCase();
    ColumnProperty columnProperty37;
    if (hashtable1.containsKey(str154)) {
      columnProperty37 = (ColumnProperty) hashtable1.get(str154);
      columnProperty37.description = str153;
      columnProperty37.name = str151;
      columnProperty37.required = bool37;
      columnProperty37.choices = (arrayOfString37.length == 1) ? null : arrayOfString37;
    } else {
      columnProperty37 = new ColumnProperty(str151, str152, bool37, str153, (arrayOfString37.length == 1) ? null : arrayOfString37);
    }
    list.add(columnProperty37);
    // Required, although a caller may also be supplying AzureAccessKey. Each block sets its flag
    // on its own, without looking at other entries.
    String str155 = "AzureSharedAccessSignature";
    String str156 = paramProperties.getProperty("azuresharedaccesssignature", "");
    String str157 = "A shared access key signature that may be used for authentication.";
    String[] arrayOfString38 = "".split(",");
    boolean bool38 = true;
    String str158 = str155.toLowerCase();
    ColumnProperty columnProperty38;
    if (hashtable1.containsKey(str158)) {
      columnProperty38 = (ColumnProperty) hashtable1.get(str158);
      columnProperty38.description = str157;
      columnProperty38.name = str155;
      columnProperty38.required = bool38;
      columnProperty38.choices = (arrayOfString38.length == 1) ? null : arrayOfString38;
    } else {
      columnProperty38 = new ColumnProperty(str155, str156, bool38, str157, (arrayOfString38.length == 1) ? null : arrayOfString38);
    }
    list.add(columnProperty38);
    // Required. A tenant value with spaces around it is trimmed only when it comes from the
    // connection string.
    String str159 = "AzureTenant";
    String str160 = paramProperties.getProperty("azuretenant", "");
    String str161 = "Identifies the Microsoft Access tenant being used to access data. Accepts either the tenant's domain name (for example, contoso.onmicrosoft.com ) or its directory (tenant) ID.";
    String[] arrayOfString39 = "".split(",");
    boolean bool39 = true;
    String str162 = str159.toLowerCase();
    ColumnProperty columnProperty39;
    if (hashtable1.containsKey(str162)) {
      columnProperty39 = (ColumnProperty) hashtable1.get(str162);
      columnProperty39.description = str161;
      columnProperty39.name = str159;
      columnProperty39.required = bool39;
      columnProperty39.choices = (arrayOfString39.length == 1) ? null : arrayOfString39;
    } else {
      columnProperty39 = new ColumnProperty(str159, str160, bool39, str161, (arrayOfString39.length == 1) ? null : arrayOfString39);
    }
    list.add(columnProperty39);
    String str163 = "AzureEnvironment";
    String str164 = paramProperties.getProperty("azureenvironment", "GLOBAL");
    String str165 = "Specifies the Azure network environment to which you will connect. Must be the same network to which your Azure account was added.";
    // Four choices, with GLOBAL as both the default and the first choice. The entry is not
    // required.
    String[] arrayOfString40 = "GLOBAL,CHINA,USGOVT,USGOVTDOD".split(",");
    boolean bool40 = false;
    String str166 = str163.toLowerCase();
    ColumnProperty columnProperty40;
    if (hashtable1.containsKey(str166)) {
      columnProperty40 = (ColumnProperty) hashtable1.get(str166);
      columnProperty40.description = str165;
      columnProperty40.name = str163;
      columnProperty40.required = bool40;
      columnProperty40.choices = (arrayOfString40.length == 1) ? null : arrayOfString40;
    } else {
      columnProperty40 = new ColumnProperty(str163, str164, bool40, str165, (arrayOfString40.length == 1) ? null : arrayOfString40);
    }
    list.add(columnProperty40);
    // Required with an empty default, even when AuthScheme names some other method, because the
    // flag is fixed.
    String str167 = "KeycloakRealmURL";
    String str168 = paramProperties.getProperty("keycloakrealmurl", "");
    String str169 = "Specifies the full URL to the Keycloak server including the specific realm used for authentication and authorization.";
    String[] arrayOfString41 = "".split(",");
    boolean bool41 = true;
    String str170 = str167.toLowerCase();
    ColumnProperty columnProperty41;
    if (hashtable1.containsKey(str170)) {
      columnProperty41 = (ColumnProperty) hashtable1.get(str170);
      columnProperty41.description = str169;
      columnProperty41.name = str167;
      columnProperty41.required = bool41;
      columnProperty41.choices = (arrayOfString41.length == 1) ? null : arrayOfString41;
    } else {
      columnProperty41 = new ColumnProperty(str167, str168, bool41, str169, (arrayOfString41.length == 1) ? null : arrayOfString41);
    }
    list.add(columnProperty41);
    // Not required. The lookup key ssologinurl matches SSO Login URL written with spaces in either
    // source.
    String str171 = "SSOLoginURL";
    String str172 = paramProperties.getProperty("ssologinurl", "");
    String str173 = "The identity provider's login URL.";
    String[] arrayOfString42 = "".split(",");
    boolean bool42 = false;
    String str174 = str171.toLowerCase();
    ColumnProperty columnProperty42;
    if (hashtable1.containsKey(str174)) {
      columnProperty42 = (ColumnProperty) hashtable1.get(str174);
      columnProperty42.description = str173;
      columnProperty42.name = str171;
      columnProperty42.required = bool42;
      columnProperty42.choices = (arrayOfString42.length == 1) ? null : arrayOfString42;
    } else {
      columnProperty42 = new ColumnProperty(str171, str172, bool42, str173, (arrayOfString42.length == 1) ? null : arrayOfString42);
    }
    list.add(columnProperty42);
    // A semicolon-separated value is reported as a single string, because no splitting happens for
    // values.
    String str175 = "SSOProperties";
    String str176 = paramProperties.getProperty("ssoproperties", "");
    String str177 = "Additional properties required to connect to the identity provider, formatted as a semicolon-separated list.";
    String[] arrayOfString43 = "".split(",");
    boolean bool43 = false;
    String str178 = str175.toLowerCase();
    ColumnProperty columnProperty43;
    if (hashtable1.containsKey(str178)) {
      columnProperty43 = (ColumnProperty) hashtable1.get(str178);
      columnProperty43.description = str177;
      columnProperty43.name = str175;
      columnProperty43.required = bool43;
      columnProperty43.choices = (arrayOfString43.length == 1) ? null : arrayOfString43;
    } else {
      columnProperty43 = new ColumnProperty(str175, str176, bool43, str177, (arrayOfString43.length == 1) ? null : arrayOfString43);
    }
    list.add(columnProperty43);
    // Not required, with an empty default, and no choices.
    String str179 = "SSOExchangeURL";
    String str180 = paramProperties.getProperty("ssoexchangeurl", "");
    String str181 = "The URL used for consuming the SAML response and exchanging it for service specific credentials.";
    String[] arrayOfString44 = "".split(",");
    boolean bool44 = false;
    String str182 = str179.toLowerCase();
    ColumnProperty columnProperty44;
    if (hashtable1.containsKey(str182)) {
      columnProperty44 = (ColumnProperty) hashtable1.get(str182);
      columnProperty44.description = str181;
      columnProperty44.name = str179;
      columnProperty44.required = bool44;
      columnProperty44.choices = (arrayOfString44.length == 1) ? null : arrayOfString44;
    } else {
      columnProperty44 = new ColumnProperty(str179, str180, bool44, str181, (arrayOfString44.length == 1) ? null : arrayOfString44);
    }
    list.add(columnProperty44);
    // Required. A connection string written Data Source=x normalises its key to datasource and
    // fills this entry, keeping the trimmed value x.
    String str183 = "DataSource";
    String str184 = paramProperties.getProperty("datasource", "");
    String str185 = "The full path and name of the MS Access database file.";
    String[] arrayOfString45 = "".split(",");
    boolean bool45 = true;
    String str186 = str183.toLowerCase();
    ColumnProperty columnProperty45;
    if (hashtable1.containsKey(str186)) {
      columnProperty45 = (ColumnProperty) hashtable1.get(str186);
      columnProperty45.description = str185;
      columnProperty45.name = str183;
      columnProperty45.required = bool45;
      columnProperty45.choices = (arrayOfString45.length == 1) ? null : arrayOfString45;
    } else {
      columnProperty45 = new ColumnProperty(str183, str184, bool45, str185, (arrayOfString45.length == 1) ? null : arrayOfString45);
    }
    list.add(columnProperty45);
    // Not required, with an empty default. This is the first of seven entries whose names start
    // with OAuthJWT, each with its own key.
    String str187 = "OAuthJWTCert";
    String str188 = paramProperties.getProperty("oauthjwtcert", "");
    String str189 = "Supplies the name of the client certificate's JWT Certificate store.";
    String[] arrayOfString46 = "".split(",");
    boolean bool46 = false;
    String str190 = str187.toLowerCase();
    ColumnProperty columnProperty46;
    if (hashtable1.containsKey(str190)) {
      columnProperty46 = (ColumnProperty) hashtable1.get(str190);
      columnProperty46.description = str189;
      columnProperty46.name = str187;
      columnProperty46.required = bool46;
      columnProperty46.choices = (arrayOfString46.length == 1) ? null : arrayOfString46;
    } else {
      columnProperty46 = new ColumnProperty(str187, str188, bool46, str189, (arrayOfString46.length == 1) ? null : arrayOfString46);
    }
    list.add(columnProperty46);
    String str191 = "OAuthJWTCertType";
    String str192 = paramProperties.getProperty("oauthjwtcerttype", "USER");
    String str193 = "Identifies the type of key store containing the JWT Certificate.";
    // Underscores inside choices such as PEMKEY_FILE are kept, because normalisation applies only
    // to keys; the default USER is the first choice.
    String[] arrayOfString47 = "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB,BCFKSFILE,BCFKSBLOB,GOOGLEJSON,GOOGLEJSONBLOB,BOXJSON,BOXJSONBLOB"
      .split(",");
    boolean bool47 = false;
    String str194 = str191.toLowerCase();
    ColumnProperty columnProperty47;
    if (hashtable1.containsKey(str194)) {
      columnProperty47 = (ColumnProperty) hashtable1.get(str194);
      columnProperty47.description = str193;
      columnProperty47.name = str191;
      columnProperty47.required = bool47;
      columnProperty47.choices = (arrayOfString47.length == 1) ? null : arrayOfString47;
    } else {
      columnProperty47 = new ColumnProperty(str191, str192, bool47, str193, (arrayOfString47.length == 1) ? null : arrayOfString47);
    }
    list.add(columnProperty47);
    // Not required, with an empty default. When the connection string holds this key, its trimmed
    // value replaces any caller value.
    String str195 = "OAuthJWTCertPassword";
    String str196 = paramProperties.getProperty("oauthjwtcertpassword", "");
    String str197 = "Provides the password for the OAuth JWT certificate used to access a password-protected certificate store. If the certificate store does not require a password, leave this property blank.";
    String[] arrayOfString48 = "".split(",");
    boolean bool48 = false;
    String str198 = str195.toLowerCase();
    ColumnProperty columnProperty48;
    if (hashtable1.containsKey(str198)) {
      columnProperty48 = (ColumnProperty) hashtable1.get(str198);
      columnProperty48.description = str197;
      columnProperty48.name = str195;
      columnProperty48.required = bool48;
      columnProperty48.choices = (arrayOfString48.length == 1) ? null : arrayOfString48;
    } else {
      columnProperty48 = new ColumnProperty(str195, str196, bool48, str197, (arrayOfString48.length == 1) ? null : arrayOfString48);
    }
    list.add(columnProperty48);
    String str199 = "OAuthJWTCertSubject";
    // The default is a lone asterisk. It is plain text here; nothing in this method interprets it.
    String str200 = paramProperties.getProperty("oauthjwtcertsubject", "*");
    String str201 = "Identifies the subject of the OAuth JWT certificate used to locate a matching certificate in the store. Supports partial matches and the wildcard '*' to select the first certificate.";
    String[] arrayOfString49 = "".split(",");
    boolean bool49 = false;
    String str202 = str199.toLowerCase();
    ColumnProperty columnProperty49;
    if (hashtable1.containsKey(str202)) {
      columnProperty49 = (ColumnProperty) hashtable1.get(str202);
      columnProperty49.description = str201;
      columnProperty49.name = str199;
      columnProperty49.required = bool49;
      columnProperty49.choices = (arrayOfString49.length == 1) ? null : arrayOfString49;
    } else {
      columnProperty49 = new ColumnProperty(str199, str200, bool49, str201, (arrayOfString49.length == 1) ? null : arrayOfString49);
    }
    list.add(columnProperty49);
    // Not required. The description text matches the one for SubjectId below, but the keys differ,
    // so the values are independent.
    String str203 = "OAuthJWTSubject";
    String str204 = paramProperties.getProperty("oauthjwtsubject", "");
    String str205 = "The user subject for which the application is requesting delegated access.";
    String[] arrayOfString50 = "".split(",");
    boolean bool50 = false;
    String str206 = str203.toLowerCase();
    ColumnProperty columnProperty50;
    if (hashtable1.containsKey(str206)) {
      columnProperty50 = (ColumnProperty) hashtable1.get(str206);
      columnProperty50.description = str205;
      columnProperty50.name = str203;
      columnProperty50.required = bool50;
      columnProperty50.choices = (arrayOfString50.length == 1) ? null : arrayOfString50;
    } else {
      columnProperty50 = new ColumnProperty(str203, str204, bool50, str205, (arrayOfString50.length == 1) ? null : arrayOfString50);
    }
    list.add(columnProperty50);
    String str207 = "OAuthJWTSubjectType";
    String str208 = paramProperties.getProperty("oauthjwtsubjecttype", "enterprise");
    String str209 = "The SubType for the JWT authentication.";
    // The choices are lowercase, enterprise and user, and the default enterprise matches the first
    // exactly.
    String[] arrayOfString51 = "enterprise,user".split(",");
    boolean bool51 = false;
    String str210 = str207.toLowerCase();
    ColumnProperty columnProperty51;
    if (hashtable1.containsKey(str210)) {
      columnProperty51 = (ColumnProperty) hashtable1.get(str210);
      columnProperty51.description = str209;
      columnProperty51.name = str207;
      columnProperty51.required = bool51;
      columnProperty51.choices = (arrayOfString51.length == 1) ? null : arrayOfString51;
    } else {
      columnProperty51 = new ColumnProperty(str207, str208, bool51, str209, (arrayOfString51.length == 1) ? null : arrayOfString51);
    }
    list.add(columnProperty51);
    // Not required, with an empty default. The key oauthjwtpublickeyid is distinct from the other
    // OAuthJWT keys.
    String str211 = "OAuthJWTPublicKeyId";
    String str212 = paramProperties.getProperty("oauthjwtpublickeyid", "");
    String str213 = "The Id of the public key for JWT.";
    String[] arrayOfString52 = "".split(",");
    boolean bool52 = false;
    String str214 = str211.toLowerCase();
    ColumnProperty columnProperty52;
    if (hashtable1.containsKey(str214)) {
      columnProperty52 = (ColumnProperty) hashtable1.get(str214);
      columnProperty52.description = str213;
      columnProperty52.name = str211;
      columnProperty52.required = bool52;
      columnProperty52.choices = (arrayOfString52.length == 1) ? null : arrayOfString52;
    } else {
      columnProperty52 = new ColumnProperty(str211, str212, bool52, str213, (arrayOfString52.length == 1) ? null : arrayOfString52);
    }
    list.add(columnProperty52);
    // Not required. Kerberos entries run from here through KerberosTicketCache, and each has an
    // empty default and no choices.
    String str215 = "KerberosKDC";
    String str216 = paramProperties.getProperty("kerberoskdc", "");
    String str217 = "Identifies the Kerberos Key Distribution Center (KDC) service used to authenticate the user. (SPNEGO or Windows authentication only).";
    String[] arrayOfString53 = "".split(",");
    boolean bool53 = false;
    String str218 = str215.toLowerCase();
    ColumnProperty columnProperty53;
    if (hashtable1.containsKey(str218)) {
      columnProperty53 = (ColumnProperty) hashtable1.get(str218);
      columnProperty53.description = str217;
      columnProperty53.name = str215;
      columnProperty53.required = bool53;
      columnProperty53.choices = (arrayOfString53.length == 1) ? null : arrayOfString53;
    } else {
      columnProperty53 = new ColumnProperty(str215, str216, bool53, str217, (arrayOfString53.length == 1) ? null : arrayOfString53);
    }
    list.add(columnProperty53);
    // Not required, with an empty default. Like every entry, it appears in the result whether or
    // not any source set it.
    String str219 = "KerberosRealm";
    String str220 = paramProperties.getProperty("kerberosrealm", "");
    String str221 = "Identifies the Kerberos Realm used to authenticate the user.";
    String[] arrayOfString54 = "".split(",");
    boolean bool54 = false;
    String str222 = str219.toLowerCase();
    ColumnProperty columnProperty54;
    if (hashtable1.containsKey(str222)) {
      columnProperty54 = (ColumnProperty) hashtable1.get(str222);
      columnProperty54.description = str221;
      columnProperty54.name = str219;
      columnProperty54.required = bool54;
      columnProperty54.choices = (arrayOfString54.length == 1) ? null : arrayOfString54;
    } else {
      columnProperty54 = new ColumnProperty(str219, str220, bool54, str221, (arrayOfString54.length == 1) ? null : arrayOfString54);
    }
    list.add(columnProperty54);
    // Not required. A caller key spelled kerberos_spn keeps its underscore in this method and so
    // does not reach this entry.
    String str223 = "KerberosSPN";
    String str224 = paramProperties.getProperty("kerberosspn", "");
    String str225 = "Identifies the service principal name (SPN) for the Kerberos Domain Controller.";
    String[] arrayOfString55 = "".split(",");
    boolean bool55 = false;
    String str226 = str223.toLowerCase();
    ColumnProperty columnProperty55;
    if (hashtable1.containsKey(str226)) {
      columnProperty55 = (ColumnProperty) hashtable1.get(str226);
      columnProperty55.description = str225;
      columnProperty55.name = str223;
      columnProperty55.required = bool55;
      columnProperty55.choices = (arrayOfString55.length == 1) ? null : arrayOfString55;
    } else {
      columnProperty55 = new ColumnProperty(str223, str224, bool55, str225, (arrayOfString55.length == 1) ? null : arrayOfString55);
    }
    list.add(columnProperty55);
    // Not required, with an empty default. A value written host/user@realm is reported as given,
    // with no parsing.
    String str227 = "KerberosUser";
    String str228 = paramProperties.getProperty("kerberosuser", "");
    String str229 = "Confirms the principal name for the Kerberos Domain Controller, which uses the format host/user@realm.";
    String[] arrayOfString56 = "".split(",");
    boolean bool56 = false;
    String str230 = str227.toLowerCase();
    ColumnProperty columnProperty56;
    if (hashtable1.containsKey(str230)) {
      columnProperty56 = (ColumnProperty) hashtable1.get(str230);
      columnProperty56.description = str229;
      columnProperty56.name = str227;
      columnProperty56.required = bool56;
      columnProperty56.choices = (arrayOfString56.length == 1) ? null : arrayOfString56;
    } else {
      columnProperty56 = new ColumnProperty(str227, str228, bool56, str229, (arrayOfString56.length == 1) ? null : arrayOfString56);
    }
    list.add(columnProperty56);
    // Not required. A keytab path in the connection string is trimmed before it is reported.
    String str231 = "KerberosKeytabFile";
    String str232 = paramProperties.getProperty("kerberoskeytabfile", "");
    String str233 = "Identifies the Keytab file containing your pairs of Kerberos principals and encrypted keys.";
    String[] arrayOfString57 = "".split(",");
    boolean bool57 = false;
    String str234 = str231.toLowerCase();
    ColumnProperty columnProperty57;
    if (hashtable1.containsKey(str234)) {
      columnProperty57 = (ColumnProperty) hashtable1.get(str234);
      columnProperty57.description = str233;
      columnProperty57.name = str231;
      columnProperty57.required = bool57;
      columnProperty57.choices = (arrayOfString57.length == 1) ? null : arrayOfString57;
    } else {
      columnProperty57 = new ColumnProperty(str231, str232, bool57, str233, (arrayOfString57.length == 1) ? null : arrayOfString57);
    }
    list.add(columnProperty57);
    // Not required, with an empty default. Its key kerberosservicerealm differs from kerberosrealm
    // above, so the two never share a value.
    String str235 = "KerberosServiceRealm";
    String str236 = paramProperties.getProperty("kerberosservicerealm", "");
    String str237 = "Identifies the service's Kerberos realm. (Cross-realm authentication only).";
    String[] arrayOfString58 = "".split(",");
    boolean bool58 = false;
    String str238 = str235.toLowerCase();
    ColumnProperty columnProperty58;
    if (hashtable1.containsKey(str238)) {
      columnProperty58 = (ColumnProperty) hashtable1.get(str238);
      columnProperty58.description = str237;
      columnProperty58.name = str235;
      columnProperty58.required = bool58;
      columnProperty58.choices = (arrayOfString58.length == 1) ? null : arrayOfString58;
    } else {
      columnProperty58 = new ColumnProperty(str235, str236, bool58, str237, (arrayOfString58.length == 1) ? null : arrayOfString58);
    }
    list.add(columnProperty58);
    // Not required, with an empty default, and no choices.
    String str239 = "KerberosServiceKDC";
    String str240 = paramProperties.getProperty("kerberosservicekdc", "");
    String str241 = "Identifies the service's Kerberos Key Distribution Center (KDC).";
    String[] arrayOfString59 = "".split(",");
    boolean bool59 = false;
    String str242 = str239.toLowerCase();
    ColumnProperty columnProperty59;
    if (hashtable1.containsKey(str242)) {
      columnProperty59 = (ColumnProperty) hashtable1.get(str242);
      columnProperty59.description = str241;
      columnProperty59.name = str239;
      columnProperty59.required = bool59;
      columnProperty59.choices = (arrayOfString59.length == 1) ? null : arrayOfString59;
    } else {
      columnProperty59 = new ColumnProperty(str239, str240, bool59, str241, (arrayOfString59.length == 1) ? null : arrayOfString59);
    }
    list.add(columnProperty59);
    // Not required, with an empty default. This is the last of the Kerberos entries.
    String str243 = "KerberosTicketCache";
    String str244 = paramProperties.getProperty("kerberosticketcache", "");
    String str245 = "Specifies the full file path to an MIT Kerberos credential cache file.";
    String[] arrayOfString60 = "".split(",");
    boolean bool60 = false;
    String str246 = str243.toLowerCase();
    ColumnProperty columnProperty60;
    if (hashtable1.containsKey(str246)) {
      columnProperty60 = (ColumnProperty) hashtable1.get(str246);
      columnProperty60.description = str245;
      columnProperty60.name = str243;
      columnProperty60.required = bool60;
      columnProperty60.choices = (arrayOfString60.length == 1) ? null : arrayOfString60;
    } else {
      columnProperty60 = new ColumnProperty(str243, str244, bool60, str245, (arrayOfString60.length == 1) ? null : arrayOfString60);
    }
    list.add(columnProperty60);
    String str247 = "InitiateOAuth";
    String str248 = paramProperties.getProperty("initiateoauth", "OFF");
    String str249 = "Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working.";
    // Three choices, with OFF as the default and as the first choice.
    String[] arrayOfString61 = "OFF,REFRESH,GETANDREFRESH".split(",");
    boolean bool61 = false;
    String str250 = str247.toLowerCase();
    ColumnProperty columnProperty61;
    if (hashtable1.containsKey(str250)) {
      columnProperty61 = (ColumnProperty) hashtable1.get(str250);
      columnProperty61.description = str249;
      columnProperty61.name = str247;
      columnProperty61.required = bool61;
      columnProperty61.choices = (arrayOfString61.length == 1) ? null : arrayOfString61;
    } else {
      columnProperty61 = new ColumnProperty(str247, str248, bool61, str249, (arrayOfString61.length == 1) ? null : arrayOfString61);
    }
    list.add(columnProperty61);
    String str251 = "OAuthVersion";
    String str252 = paramProperties.getProperty("oauthversion", "2.0");
    String str253 = "Identifies the version of OAuth being used.";
    // The split is on commas only, so the dots in 1.0 and 2.0 stay inside the choices. The default
    // 2.0 is the second choice.
    String[] arrayOfString62 = "1.0,2.0".split(",");
    boolean bool62 = false;
    String str254 = str251.toLowerCase();
    ColumnProperty columnProperty62;
    if (hashtable1.containsKey(str254)) {
      columnProperty62 = (ColumnProperty) hashtable1.get(str254);
      columnProperty62.description = str253;
      columnProperty62.name = str251;
      columnProperty62.required = bool62;
      columnProperty62.choices = (arrayOfString62.length == 1) ? null : arrayOfString62;
    } else {
      columnProperty62 = new ColumnProperty(str251, str252, bool62, str253, (arrayOfString62.length == 1) ? null : arrayOfString62);
    }
    list.add(columnProperty62);
    // Not required, with an empty default. The caller key oauthclientid or OAuth Client Id reaches
    // this entry after normalisation.
    String str255 = "OAuthClientId";
    String str256 = paramProperties.getProperty("oauthclientid", "");
    String str257 = "Specifies the client ID (also known as the consumer key) assigned to your custom OAuth application. This ID is required to identify the application to the OAuth authorization server during authentication.";
    String[] arrayOfString63 = "".split(",");
    boolean bool63 = false;
    String str258 = str255.toLowerCase();
    ColumnProperty columnProperty63;
    if (hashtable1.containsKey(str258)) {
      columnProperty63 = (ColumnProperty) hashtable1.get(str258);
      columnProperty63.description = str257;
      columnProperty63.name = str255;
      columnProperty63.required = bool63;
      columnProperty63.choices = (arrayOfString63.length == 1) ? null : arrayOfString63;
    } else {
      columnProperty63 = new ColumnProperty(str255, str256, bool63, str257, (arrayOfString63.length == 1) ? null : arrayOfString63);
    }
    list.add(columnProperty63);
    // Not required. A secret placed in the connection string overrides the same key passed in
    // Properties.
    String str259 = "OAuthClientSecret";
    String str260 = paramProperties.getProperty("oauthclientsecret", "");
    String str261 = "Specifies the client secret assigned to your custom OAuth application. This confidential value is used to authenticate the application to the OAuth authorization server. (Custom OAuth applications only.).";
    String[] arrayOfString64 = "".split(",");
    boolean bool64 = false;
    String str262 = str259.toLowerCase();
    ColumnProperty columnProperty64;
    if (hashtable1.containsKey(str262)) {
      columnProperty64 = (ColumnProperty) hashtable1.get(str262);
      columnProperty64.description = str261;
      columnProperty64.name = str259;
      columnProperty64.required = bool64;
      columnProperty64.choices = (arrayOfString64.length == 1) ? null : arrayOfString64;
    } else {
      columnProperty64 = new ColumnProperty(str259, str260, bool64, str261, (arrayOfString64.length == 1) ? null : arrayOfString64);
    }
    list.add(columnProperty64);
    // Not required, with an empty default, and no choices.
    String str263 = "OAuthAccessToken";
    String str264 = paramProperties.getProperty("oauthaccesstoken", "");
    String str265 = "Specifies the OAuth access token used to authenticate requests to the data source. This token is issued by the authorization server after a successful OAuth exchange.";
    String[] arrayOfString65 = "".split(",");
    boolean bool65 = false;
    String str266 = str263.toLowerCase();
    ColumnProperty columnProperty65;
    if (hashtable1.containsKey(str266)) {
      columnProperty65 = (ColumnProperty) hashtable1.get(str266);
      columnProperty65.description = str265;
      columnProperty65.name = str263;
      columnProperty65.required = bool65;
      columnProperty65.choices = (arrayOfString65.length == 1) ? null : arrayOfString65;
    } else {
      columnProperty65 = new ColumnProperty(str263, str264, bool65, str265, (arrayOfString65.length == 1) ? null : arrayOfString65);
    }
    list.add(columnProperty65);
    // Not required. The key oauthaccesstokensecret is distinct from oauthaccesstoken, so each
    // lookup is an exact match on the whole key.
    String str267 = "OAuthAccessTokenSecret";
    String str268 = paramProperties.getProperty("oauthaccesstokensecret", "");
    String str269 = "The OAuth access token secret for connecting using OAuth.";
    String[] arrayOfString66 = "".split(",");
    boolean bool66 = false;
    String str270 = str267.toLowerCase();
    ColumnProperty columnProperty66;
    if (hashtable1.containsKey(str270)) {
      columnProperty66 = (ColumnProperty) hashtable1.get(str270);
      columnProperty66.description = str269;
      columnProperty66.name = str267;
      columnProperty66.required = bool66;
      columnProperty66.choices = (arrayOfString66.length == 1) ? null : arrayOfString66;
    } else {
      columnProperty66 = new ColumnProperty(str267, str268, bool66, str269, (arrayOfString66.length == 1) ? null : arrayOfString66);
    }
    list.add(columnProperty66);
    // Same description as OAuthJWTSubject above, but the key subjectid is separate, so the two
    // entries can carry different values.
    String str271 = "SubjectId";
    String str272 = paramProperties.getProperty("subjectid", "");
    String str273 = "The user subject for which the application is requesting delegated access.";
    String[] arrayOfString67 = "".split(",");
    boolean bool67 = false;
    String str274 = str271.toLowerCase();
    ColumnProperty columnProperty67;
    if (hashtable1.containsKey(str274)) {
      columnProperty67 = (ColumnProperty) hashtable1.get(str274);
      columnProperty67.description = str273;
      columnProperty67.name = str271;
      columnProperty67.required = bool67;
      columnProperty67.choices = (arrayOfString67.length == 1) ? null : arrayOfString67;
    } else {
      columnProperty67 = new ColumnProperty(str271, str272, bool67, str273, (arrayOfString67.length == 1) ? null : arrayOfString67);
    }
    list.add(columnProperty67);
    // Default enterprise. The choices list uses the same two lowercase words as
    // OAuthJWTSubjectType.
    String str275 = "SubjectType";
    String str276 = paramProperties.getProperty("subjecttype", "enterprise");
    String str277 = "The Subject Type for the Client Credentials authentication.";
    String[] arrayOfString68 = "enterprise,user".split(",");
    boolean bool68 = false;
    String str278 = str275.toLowerCase();
    ColumnProperty columnProperty68;
    if (hashtable1.containsKey(str278)) {
      columnProperty68 = (ColumnProperty) hashtable1.get(str278);
      columnProperty68.description = str277;
      columnProperty68.name = str275;
      columnProperty68.required = bool68;
      columnProperty68.choices = (arrayOfString68.length == 1) ? null : arrayOfString68;
    } else {
      columnProperty68 = new ColumnProperty(str275, str276, bool68, str277, (arrayOfString68.length == 1) ? null : arrayOfString68);
    }
    list.add(columnProperty68);
    String str279 = "OAuthSettingsLocation";
    // The default is a backslash path under %APPDATA%; the token stays unexpanded text in the
    // reported value.
    String str280 = paramProperties.getProperty("oauthsettingslocation", "%APPDATA%\\CData\\Access Data Provider\\OAuthSettings.txt");
    String str281 = "Specifies the location of the settings file where OAuth values are saved.";
    String[] arrayOfString69 = "".split(",");
    boolean bool69 = false;
    String str282 = str279.toLowerCase();
    ColumnProperty columnProperty69;
    if (hashtable1.containsKey(str282)) {
      columnProperty69 = (ColumnProperty) hashtable1.get(str282);
      columnProperty69.description = str281;
      columnProperty69.name = str279;
      columnProperty69.required = bool69;
      columnProperty69.choices = (arrayOfString69.length == 1) ? null : arrayOfString69;
    } else {
      columnProperty69 = new ColumnProperty(str279, str280, bool69, str281, (arrayOfString69.length == 1) ? null : arrayOfString69);
    }
    list.add(columnProperty69);
    // Not required, with an empty default. A URL containing commas is still reported whole,
    // because values are never split.
    String str283 = "CallbackURL";
    String str284 = paramProperties.getProperty("callbackurl", "");
    String str285 = "Identifies the URL users return to after authenticating to Microsoft Access via OAuth (Custom OAuth applications only).";
    String[] arrayOfString70 = "".split(",");
    boolean bool70 = false;
    String str286 = str283.toLowerCase();
    ColumnProperty columnProperty70;
    if (hashtable1.containsKey(str286)) {
      columnProperty70 = (ColumnProperty) hashtable1.get(str286);
      columnProperty70.description = str285;
      columnProperty70.name = str283;
      columnProperty70.required = bool70;
      columnProperty70.choices = (arrayOfString70.length == 1) ? null : arrayOfString70;
    } else {
      columnProperty70 = new ColumnProperty(str283, str284, bool70, str285, (arrayOfString70.length == 1) ? null : arrayOfString70);
    }
    list.add(columnProperty70);
    // Not required. A scope value with interior spaces keeps them; only keys lose their spaces.
    String str287 = "Scope";
    String str288 = paramProperties.getProperty("scope", "");
    String str289 = "Specifies the scope of the authenticating user's access to the application, to ensure they get appropriate access to data.  If a custom OAuth application is needed, this is generally specified at the time the application is created.";
    String[] arrayOfString71 = "".split(",");
    boolean bool71 = false;
    String str290 = str287.toLowerCase();
    ColumnProperty columnProperty71;
    if (hashtable1.containsKey(str290)) {
      columnProperty71 = (ColumnProperty) hashtable1.get(str290);
      columnProperty71.description = str289;
      columnProperty71.name = str287;
      columnProperty71.required = bool71;
      columnProperty71.choices = (arrayOfString71.length == 1) ? null : arrayOfString71;
    } else {
      columnProperty71 = new ColumnProperty(str287, str288, bool71, str289, (arrayOfString71.length == 1) ? null : arrayOfString71);
    }
    list.add(columnProperty71);
    String str291 = "OAuthPasswordGrantMode";
    String str292 = paramProperties.getProperty("oauthpasswordgrantmode", "Post");
    String str293 = "Specifies how the OAuth Client ID and Client Secret are sent to the authorization server.";
    // Two choices, Post and Basic, with Post as the default and the first choice.
    String[] arrayOfString72 = "Post,Basic".split(",");
    boolean bool72 = false;
    String str294 = str291.toLowerCase();
    ColumnProperty columnProperty72;
    if (hashtable1.containsKey(str294)) {
      columnProperty72 = (ColumnProperty) hashtable1.get(str294);
      columnProperty72.description = str293;
      columnProperty72.name = str291;
      columnProperty72.required = bool72;
      columnProperty72.choices = (arrayOfString72.length == 1) ? null : arrayOfString72;
    } else {
      columnProperty72 = new ColumnProperty(str291, str292, bool72, str293, (arrayOfString72.length == 1) ? null : arrayOfString72);
    }
    list.add(columnProperty72);
    // The default is the text true, and the entry has no choices, so tools get a free-text field
    // with true filled in.
    String str295 = "OAuthIncludeCallbackURL";
    String str296 = paramProperties.getProperty("oauthincludecallbackurl", "true");
    String str297 = "Whether to include the callback URL in an access token request.";
    String[] arrayOfString73 = "".split(",");
    boolean bool73 = false;
    String str298 = str295.toLowerCase();
    ColumnProperty columnProperty73;
    if (hashtable1.containsKey(str298)) {
      columnProperty73 = (ColumnProperty) hashtable1.get(str298);
      columnProperty73.description = str297;
      columnProperty73.name = str295;
      columnProperty73.required = bool73;
      columnProperty73.choices = (arrayOfString73.length == 1) ? null : arrayOfString73;
    } else {
      columnProperty73 = new ColumnProperty(str295, str296, bool73, str297, (arrayOfString73.length == 1) ? null : arrayOfString73);
    }
    list.add(columnProperty73);
    // Not required, with an empty default. The authorization, access-token, refresh-token and
    // request-token URL entries each have their own key.
    String str299 = "OAuthAuthorizationURL";
    String str300 = paramProperties.getProperty("oauthauthorizationurl", "");
    String str301 = "The authorization URL for the OAuth service.";
    String[] arrayOfString74 = "".split(",");
    boolean bool74 = false;
    String str302 = str299.toLowerCase();
    ColumnProperty columnProperty74;
    if (hashtable1.containsKey(str302)) {
      columnProperty74 = (ColumnProperty) hashtable1.get(str302);
      columnProperty74.description = str301;
      columnProperty74.name = str299;
      columnProperty74.required = bool74;
      columnProperty74.choices = (arrayOfString74.length == 1) ? null : arrayOfString74;
    } else {
      columnProperty74 = new ColumnProperty(str299, str300, bool74, str301, (arrayOfString74.length == 1) ? null : arrayOfString74);
    }
    list.add(columnProperty74);
    // Not required, with an empty default, and no choices.
    String str303 = "OAuthAccessTokenURL";
    String str304 = paramProperties.getProperty("oauthaccesstokenurl", "");
    String str305 = "The URL from which the OAuth access token is retrieved.";
    String[] arrayOfString75 = "".split(",");
    boolean bool75 = false;
    String str306 = str303.toLowerCase();
    ColumnProperty columnProperty75;
    if (hashtable1.containsKey(str306)) {
      columnProperty75 = (ColumnProperty) hashtable1.get(str306);
      columnProperty75.description = str305;
      columnProperty75.name = str303;
      columnProperty75.required = bool75;
      columnProperty75.choices = (arrayOfString75.length == 1) ? null : arrayOfString75;
    } else {
      columnProperty75 = new ColumnProperty(str303, str304, bool75, str305, (arrayOfString75.length == 1) ? null : arrayOfString75);
    }
    list.add(columnProperty75);
    // Not required. A value from the connection string is trimmed first, so trailing spaces after
    // a URL are dropped.
    String str307 = "OAuthRefreshTokenURL";
    String str308 = paramProperties.getProperty("oauthrefreshtokenurl", "");
    String str309 = "The URL to refresh the OAuth token from.";
    String[] arrayOfString76 = "".split(",");
    boolean bool76 = false;
    String str310 = str307.toLowerCase();
    ColumnProperty columnProperty76;
    if (hashtable1.containsKey(str310)) {
      columnProperty76 = (ColumnProperty) hashtable1.get(str310);
      columnProperty76.description = str309;
      columnProperty76.name = str307;
      columnProperty76.required = bool76;
      columnProperty76.choices = (arrayOfString76.length == 1) ? null : arrayOfString76;
    } else {
      columnProperty76 = new ColumnProperty(str307, str308, bool76, str309, (arrayOfString76.length == 1) ? null : arrayOfString76);
    }
    list.add(columnProperty76);
    // Not required, with an empty default. The description mentions OAuth 1.0, but the required
    // flag stays false for every OAuthVersion value.
    String str311 = "OAuthRequestTokenURL";
    String str312 = paramProperties.getProperty("oauthrequesttokenurl", "");
    String str313 = "The URL the service provides to retrieve request tokens from. This is required in OAuth 1.0.";
    String[] arrayOfString77 = "".split(",");
    boolean bool77 = false;
    String str314 = str311.toLowerCase();
    ColumnProperty columnProperty77;
    if (hashtable1.containsKey(str314)) {
      columnProperty77 = (ColumnProperty) hashtable1.get(str314);
      columnProperty77.description = str313;
      columnProperty77.name = str311;
      columnProperty77.required = bool77;
      columnProperty77.choices = (arrayOfString77.length == 1) ? null : arrayOfString77;
    } else {
      columnProperty77 = new ColumnProperty(str311, str312, bool77, str313, (arrayOfString77.length == 1) ? null : arrayOfString77);
    }
    list.add(columnProperty77);
    // Not required, with an empty default. Its description mentions OAuthSettingsLocation, but the
    // two entries are filled independently.
    String str315 = "OAuthVerifier";
    String str316 = paramProperties.getProperty("oauthverifier", "");
    String str317 = "Specifies a verifier code returned from the OAuthAuthorizationURL . Used when authenticating to OAuth on a headless server, where a browser can't be launched. Requires both OAuthSettingsLocation and OAuthVerifier to be set.";
    String[] arrayOfString78 = "".split(",");
    boolean bool78 = false;
    String str318 = str315.toLowerCase();
    ColumnProperty columnProperty78;
    if (hashtable1.containsKey(str318)) {
      columnProperty78 = (ColumnProperty) hashtable1.get(str318);
      columnProperty78.description = str317;
      columnProperty78.name = str315;
      columnProperty78.required = bool78;
      columnProperty78.choices = (arrayOfString78.length == 1) ? null : arrayOfString78;
    } else {
      columnProperty78 = new ColumnProperty(str315, str316, bool78, str317, (arrayOfString78.length == 1) ? null : arrayOfString78);
    }
    list.add(columnProperty78);
    // Not required, with an empty default. Its key authtoken differs from authkey in the next
    // entry.
    String str319 = "AuthToken";
    String str320 = paramProperties.getProperty("authtoken", "");
    String str321 = "The authentication token used to request and obtain the OAuth Access Token.";
    String[] arrayOfString79 = "".split(",");
    boolean bool79 = false;
    String str322 = str319.toLowerCase();
    ColumnProperty columnProperty79;
    if (hashtable1.containsKey(str322)) {
      columnProperty79 = (ColumnProperty) hashtable1.get(str322);
      columnProperty79.description = str321;
      columnProperty79.name = str319;
      columnProperty79.required = bool79;
      columnProperty79.choices = (arrayOfString79.length == 1) ? null : arrayOfString79;
    } else {
      columnProperty79 = new ColumnProperty(str319, str320, bool79, str321, (arrayOfString79.length == 1) ? null : arrayOfString79);
    }
    list.add(columnProperty79);
    // Not required, with an empty default, and no choices.
    String str323 = "AuthKey";
    String str324 = paramProperties.getProperty("authkey", "");
    String str325 = "The authentication secret used to request and obtain the OAuth Access Token.";
    String[] arrayOfString80 = "".split(",");
    boolean bool80 = false;
    String str326 = str323.toLowerCase();
    ColumnProperty columnProperty80;
    if (hashtable1.containsKey(str326)) {
      columnProperty80 = (ColumnProperty) hashtable1.get(str326);
      columnProperty80.description = str325;
      columnProperty80.name = str323;
      columnProperty80.required = bool80;
      columnProperty80.choices = (arrayOfString80.length == 1) ? null : arrayOfString80;
    } else {
      columnProperty80 = new ColumnProperty(str323, str324, bool80, str325, (arrayOfString80.length == 1) ? null : arrayOfString80);
    }
    list.add(columnProperty80);
    // The description talks of a comma-separated list, yet the value is reported as one string;
    // only the choices arrays are split.
    String str327 = "OAuthParams";
    String str328 = paramProperties.getProperty("oauthparams", "");
    String str329 = "A comma-separated list of other parameters to submit in the request for the OAuth access token in the format paramname=value.";
    String[] arrayOfString81 = "".split(",");
    boolean bool81 = false;
    String str330 = str327.toLowerCase();
    ColumnProperty columnProperty81;
    if (hashtable1.containsKey(str330)) {
      columnProperty81 = (ColumnProperty) hashtable1.get(str330);
      columnProperty81.description = str329;
      columnProperty81.name = str327;
      columnProperty81.required = bool81;
      columnProperty81.choices = (arrayOfString81.length == 1) ? null : arrayOfString81;
    } else {
      columnProperty81 = new ColumnProperty(str327, str328, bool81, str329, (arrayOfString81.length == 1) ? null : arrayOfString81);
    }
    list.add(columnProperty81);
    // Not required. A caller value of an empty string is kept as empty rather than replaced by the
    // default.
    String str331 = "OAuthRefreshToken";
    String str332 = paramProperties.getProperty("oauthrefreshtoken", "");
    String str333 = "Specifies the OAuth refresh token used to request a new access token after the original has expired.";
    String[] arrayOfString82 = "".split(",");
    boolean bool82 = false;
    String str334 = str331.toLowerCase();
    ColumnProperty columnProperty82;
    if (hashtable1.containsKey(str334)) {
      columnProperty82 = (ColumnProperty) hashtable1.get(str334);
      columnProperty82.description = str333;
      columnProperty82.name = str331;
      columnProperty82.required = bool82;
      columnProperty82.choices = (arrayOfString82.length == 1) ? null : arrayOfString82;
    } else {
      columnProperty82 = new ColumnProperty(str331, str332, bool82, str333, (arrayOfString82.length == 1) ? null : arrayOfString82);
    }
    list.add(columnProperty82);
    // Not required, with an empty default, even though the description speaks of seconds; no
    // number is parsed here.
    String str335 = "OAuthExpiresIn";
    String str336 = paramProperties.getProperty("oauthexpiresin", "");
    String str337 = "Specifies the duration in seconds, of an OAuth Access Token's lifetime. The token can be reissued to keep access alive as long as the user keeps working.";
    String[] arrayOfString83 = "".split(",");
    boolean bool83 = false;
    String str338 = str335.toLowerCase();
    ColumnProperty columnProperty83;
    if (hashtable1.containsKey(str338)) {
      columnProperty83 = (ColumnProperty) hashtable1.get(str338);
      columnProperty83.description = str337;
      columnProperty83.name = str335;
      columnProperty83.required = bool83;
      columnProperty83.choices = (arrayOfString83.length == 1) ? null : arrayOfString83;
    } else {
      columnProperty83 = new ColumnProperty(str335, str336, bool83, str337, (arrayOfString83.length == 1) ? null : arrayOfString83);
    }
    list.add(columnProperty83);
    // Not required, with an empty default. A timestamp value is reported as the text given.
    String str339 = "OAuthTokenTimestamp";
    String str340 = paramProperties.getProperty("oauthtokentimestamp", "");
    String str341 = "Displays a Unix epoch timestamp in milliseconds that shows how long ago the current access token was created.";
    String[] arrayOfString84 = "".split(",");
    boolean bool84 = false;
    String str342 = str339.toLowerCase();
    ColumnProperty columnProperty84;
    if (hashtable1.containsKey(str342)) {
      columnProperty84 = (ColumnProperty) hashtable1.get(str342);
      columnProperty84.description = str341;
      columnProperty84.name = str339;
      columnProperty84.required = bool84;
      columnProperty84.choices = (arrayOfString84.length == 1) ? null : arrayOfString84;
    } else {
      columnProperty84 = new ColumnProperty(str339, str340, bool84, str341, (arrayOfString84.length == 1) ? null : arrayOfString84);
    }
    list.add(columnProperty84);
    // Not required, with an empty default. The four SSLClientCert entries use keys starting with
    // sslclientcert.
    String str343 = "SSLClientCert";
    String str344 = paramProperties.getProperty("sslclientcert", "");
    String str345 = "Specifies the TLS/SSL client certificate store for SSL Client Authentication (2-way SSL). This property works in conjunction with other SSL-related properties to establish a secure connection.";
    String[] arrayOfString85 = "".split(",");
    boolean bool85 = false;
    String str346 = str343.toLowerCase();
    ColumnProperty columnProperty85;
    if (hashtable1.containsKey(str346)) {
      columnProperty85 = (ColumnProperty) hashtable1.get(str346);
      columnProperty85.description = str345;
      columnProperty85.name = str343;
      columnProperty85.required = bool85;
      columnProperty85.choices = (arrayOfString85.length == 1) ? null : arrayOfString85;
    } else {
      columnProperty85 = new ColumnProperty(str343, str344, bool85, str345, (arrayOfString85.length == 1) ? null : arrayOfString85);
    }
    list.add(columnProperty85);
    String str347 = "SSLClientCertType";
    String str348 = paramProperties.getProperty("sslclientcerttype", "USER");
    String str349 = "Specifies the type of key store containing the TLS/SSL client certificate for SSL Client Authentication. Choose from a variety of key store formats depending on your platform and certificate source.";
    // The same list as OAuthJWTCertType minus its last four JSON entries, so tools offer fewer
    // choices here. The default USER is the first.
    String[] arrayOfString86 = "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB,BCFKSFILE,BCFKSBLOB"
      .split(",");
    boolean bool86 = false;
    String str350 = str347.toLowerCase();
    ColumnProperty columnProperty86;
    if (hashtable1.containsKey(str350)) {
      columnProperty86 = (ColumnProperty) hashtable1.get(str350);
      columnProperty86.description = str349;
      columnProperty86.name = str347;
      columnProperty86.required = bool86;
      columnProperty86.choices = (arrayOfString86.length == 1) ? null : arrayOfString86;
    } else {
      columnProperty86 = new ColumnProperty(str347, str348, bool86, str349, (arrayOfString86.length == 1) ? null : arrayOfString86);
    }
    list.add(columnProperty86);
    // Not required, with an empty default. A password placed in the connection string wins over
    // one passed in Properties.
    String str351 = "SSLClientCertPassword";
    String str352 = paramProperties.getProperty("sslclientcertpassword", "");
    String str353 = "Specifes the password required to access the TLS/SSL client certificate store. Use this property if the selected certificate store type requires a password for access.";
    String[] arrayOfString87 = "".split(",");
    boolean bool87 = false;
    String str354 = str351.toLowerCase();
    ColumnProperty columnProperty87;
    if (hashtable1.containsKey(str354)) {
      columnProperty87 = (ColumnProperty) hashtable1.get(str354);
      columnProperty87.description = str353;
      columnProperty87.name = str351;
      columnProperty87.required = bool87;
      columnProperty87.choices = (arrayOfString87.length == 1) ? null : arrayOfString87;
    } else {
      columnProperty87 = new ColumnProperty(str351, str352, bool87, str353, (arrayOfString87.length == 1) ? null : arrayOfString87);
    }
    list.add(columnProperty87);
    // The default is a lone asterisk, as for OAuthJWTCertSubject, and it is reported as plain
    // text.
    String str355 = "SSLClientCertSubject";
    String str356 = paramProperties.getProperty("sslclientcertsubject", "*");
    String str357 = "Specifes the subject of the TLS/SSL client certificate to locate it in the certificate store.  Use a comma-separated list of distinguished name fields, such as CN=www.server.com, C=US. The wildcard * selects the first certificate in the store.";
    String[] arrayOfString88 = "".split(",");
    boolean bool88 = false;
    String str358 = str355.toLowerCase();
    ColumnProperty columnProperty88;
    if (hashtable1.containsKey(str358)) {
      columnProperty88 = (ColumnProperty) hashtable1.get(str358);
      columnProperty88.description = str357;
      columnProperty88.name = str355;
      columnProperty88.required = bool88;
      columnProperty88.choices = (arrayOfString88.length == 1) ? null : arrayOfString88;
    } else {
      columnProperty88 = new ColumnProperty(str355, str356, bool88, str357, (arrayOfString88.length == 1) ? null : arrayOfString88);
    }
    list.add(columnProperty88);
    String str359 = "SSLMode";
    String str360 = paramProperties.getProperty("sslmode", "AUTOMATIC");
    String str361 = "The authentication mechanism to be used when connecting to the FTP or FTPS server.";
    String[] arrayOfString89 = "AUTOMATIC,NONE,IMPLICIT,EXPLICIT".split(",");
    // Required, with the non-empty default AUTOMATIC, which is also the first of four choices.
    boolean bool89 = true;
    String str362 = str359.toLowerCase();
    ColumnProperty columnProperty89;
    if (hashtable1.containsKey(str362)) {
      columnProperty89 = (ColumnProperty) hashtable1.get(str362);
      columnProperty89.description = str361;
      columnProperty89.name = str359;
      columnProperty89.required = bool89;
      columnProperty89.choices = (arrayOfString89.length == 1) ? null : arrayOfString89;
    } else {
      columnProperty89 = new ColumnProperty(str359, str360, bool89, str361, (arrayOfString89.length == 1) ? null : arrayOfString89);
    }
    list.add(columnProperty89);
    // Not required, with an empty default, and no choices.
    String str363 = "SSLServerCert";
    String str364 = paramProperties.getProperty("sslservercert", "");
    String str365 = "Specifies the certificate to be accepted from the server when connecting using TLS/SSL.";
    String[] arrayOfString90 = "".split(",");
    boolean bool90 = false;
    String str366 = str363.toLowerCase();
    ColumnProperty columnProperty90;
    if (hashtable1.containsKey(str366)) {
      columnProperty90 = (ColumnProperty) hashtable1.get(str366);
      columnProperty90.description = str365;
      columnProperty90.name = str363;
      columnProperty90.required = bool90;
      columnProperty90.choices = (arrayOfString90.length == 1) ? null : arrayOfString90;
    } else {
      columnProperty90 = new ColumnProperty(str363, str364, bool90, str365, (arrayOfString90.length == 1) ? null : arrayOfString90);
    }
    list.add(columnProperty90);
    String str367 = "SSHAuthMode";
    String str368 = paramProperties.getProperty("sshauthmode", "Password");
    String str369 = "The authentication method used when establishing an SSH Tunnel to the service.";
    // Three choices. The default Password is the second one, so the default need not be the first
    // choice.
    String[] arrayOfString91 = "None,Password,Public_Key".split(",");
    boolean bool91 = false;
    String str370 = str367.toLowerCase();
    ColumnProperty columnProperty91;
    if (hashtable1.containsKey(str370)) {
      columnProperty91 = (ColumnProperty) hashtable1.get(str370);
      columnProperty91.description = str369;
      columnProperty91.name = str367;
      columnProperty91.required = bool91;
      columnProperty91.choices = (arrayOfString91.length == 1) ? null : arrayOfString91;
    } else {
      columnProperty91 = new ColumnProperty(str367, str368, bool91, str369, (arrayOfString91.length == 1) ? null : arrayOfString91);
    }
    list.add(columnProperty91);
    // Not required, with an empty default. The SSH entries through SSHPassword have keys beginning
    // with ssh.
    String str371 = "SSHClientCert";
    String str372 = paramProperties.getProperty("sshclientcert", "");
    String str373 = "A certificate to be used for authenticating the SSHUser.";
    String[] arrayOfString92 = "".split(",");
    boolean bool92 = false;
    String str374 = str371.toLowerCase();
    ColumnProperty columnProperty92;
    if (hashtable1.containsKey(str374)) {
      columnProperty92 = (ColumnProperty) hashtable1.get(str374);
      columnProperty92.description = str373;
      columnProperty92.name = str371;
      columnProperty92.required = bool92;
      columnProperty92.choices = (arrayOfString92.length == 1) ? null : arrayOfString92;
    } else {
      columnProperty92 = new ColumnProperty(str371, str372, bool92, str373, (arrayOfString92.length == 1) ? null : arrayOfString92);
    }
    list.add(columnProperty92);
    // Not required, with an empty default. The key sshclientcertpassword differs from
    // sslclientcertpassword by one letter, so the two entries never share a value.
    String str375 = "SSHClientCertPassword";
    String str376 = paramProperties.getProperty("sshclientcertpassword", "");
    String str377 = "The password of the SSHClientCert key if it has one.";
    String[] arrayOfString93 = "".split(",");
    boolean bool93 = false;
    String str378 = str375.toLowerCase();
    ColumnProperty columnProperty93;
    if (hashtable1.containsKey(str378)) {
      columnProperty93 = (ColumnProperty) hashtable1.get(str378);
      columnProperty93.description = str377;
      columnProperty93.name = str375;
      columnProperty93.required = bool93;
      columnProperty93.choices = (arrayOfString93.length == 1) ? null : arrayOfString93;
    } else {
      columnProperty93 = new ColumnProperty(str375, str376, bool93, str377, (arrayOfString93.length == 1) ? null : arrayOfString93);
    }
    list.add(columnProperty93);
    // The default is a lone asterisk, reported as given.
    String str379 = "SSHClientCertSubject";
    String str380 = paramProperties.getProperty("sshclientcertsubject", "*");
    String str381 = "The subject of the SSH client certificate.";
    String[] arrayOfString94 = "".split(",");
    boolean bool94 = false;
    String str382 = str379.toLowerCase();
    ColumnProperty columnProperty94;
    if (hashtable1.containsKey(str382)) {
      columnProperty94 = (ColumnProperty) hashtable1.get(str382);
      columnProperty94.description = str381;
      columnProperty94.name = str379;
      columnProperty94.required = bool94;
      columnProperty94.choices = (arrayOfString94.length == 1) ? null : arrayOfString94;
    } else {
      columnProperty94 = new ColumnProperty(str379, str380, bool94, str381, (arrayOfString94.length == 1) ? null : arrayOfString94);
    }
    list.add(columnProperty94);
    String str383 = "SSHClientCertType";
    String str384 = paramProperties.getProperty("sshclientcerttype", "PEMKEY_FILE");
    String str385 = "The type of SSHClientCert private key.";
    // This list includes PPKBLOB, which the SSLClientCertType list lacks. The default PEMKEY_FILE
    // is in the list, though not first.
    String[] arrayOfString95 = "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PPKFILE,PPKBLOB,XMLFILE,XMLBLOB"
      .split(",");
    boolean bool95 = false;
    String str386 = str383.toLowerCase();
    ColumnProperty columnProperty95;
    if (hashtable1.containsKey(str386)) {
      columnProperty95 = (ColumnProperty) hashtable1.get(str386);
      columnProperty95.description = str385;
      columnProperty95.name = str383;
      columnProperty95.required = bool95;
      columnProperty95.choices = (arrayOfString95.length == 1) ? null : arrayOfString95;
    } else {
      columnProperty95 = new ColumnProperty(str383, str384, bool95, str385, (arrayOfString95.length == 1) ? null : arrayOfString95);
    }
    list.add(columnProperty95);
    // Not required, with an empty default, and no choices.
    String str387 = "SSHUser";
    String str388 = paramProperties.getProperty("sshuser", "");
    String str389 = "The SSH user.";
    String[] arrayOfString96 = "".split(",");
    boolean bool96 = false;
    String str390 = str387.toLowerCase();
    ColumnProperty columnProperty96;
    if (hashtable1.containsKey(str390)) {
      columnProperty96 = (ColumnProperty) hashtable1.get(str390);
      columnProperty96.description = str389;
      columnProperty96.name = str387;
      columnProperty96.required = bool96;
      columnProperty96.choices = (arrayOfString96.length == 1) ? null : arrayOfString96;
    } else {
      columnProperty96 = new ColumnProperty(str387, str388, bool96, str389, (arrayOfString96.length == 1) ? null : arrayOfString96);
    }
    list.add(columnProperty96);
    // Not required, with an empty default. An SSH password supplied in the connection string hides
    // one given in Properties.
    String str391 = "SSHPassword";
    String str392 = paramProperties.getProperty("sshpassword", "");
    String str393 = "The SSH password.";
    String[] arrayOfString97 = "".split(",");
    boolean bool97 = false;
    String str394 = str391.toLowerCase();
    ColumnProperty columnProperty97;
    if (hashtable1.containsKey(str394)) {
      columnProperty97 = (ColumnProperty) hashtable1.get(str394);
      columnProperty97.description = str393;
      columnProperty97.name = str391;
      columnProperty97.required = bool97;
      columnProperty97.choices = (arrayOfString97.length == 1) ? null : arrayOfString97;
    } else {
      columnProperty97 = new ColumnProperty(str391, str392, bool97, str393, (arrayOfString97.length == 1) ? null : arrayOfString97);
    }
    list.add(columnProperty97);
    String str395 = "FirewallAutoDetect";
    // The default is the text False with a capital F. Defaults are passed on exactly as written,
    // so their case varies from entry to entry.
    String str396 = paramProperties.getProperty("firewallautodetect", "False");
    String str397 = "TBD.";
    String[] arrayOfString98 = "".split(",");
    boolean bool98 = false;
    String str398 = str395.toLowerCase();
    ColumnProperty columnProperty98;
    if (hashtable1.containsKey(str398)) {
      columnProperty98 = (ColumnProperty) hashtable1.get(str398);
      columnProperty98.description = str397;
      columnProperty98.name = str395;
      columnProperty98.required = bool98;
      columnProperty98.choices = (arrayOfString98.length == 1) ? null : arrayOfString98;
    } else {
      columnProperty98 = new ColumnProperty(str395, str396, bool98, str397, (arrayOfString98.length == 1) ? null : arrayOfString98);
    }
    list.add(columnProperty98);
    String str399 = "FirewallType";
    String str400 = paramProperties.getProperty("firewalltype", "NONE");
    String str401 = "Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.";
    // Four choices, with NONE as the default and as the first choice.
    String[] arrayOfString99 = "NONE,TUNNEL,SOCKS4,SOCKS5".split(",");
    boolean bool99 = false;
    String str402 = str399.toLowerCase();
    ColumnProperty columnProperty99;
    if (hashtable1.containsKey(str402)) {
      columnProperty99 = (ColumnProperty) hashtable1.get(str402);
      columnProperty99.description = str401;
      columnProperty99.name = str399;
      columnProperty99.required = bool99;
      columnProperty99.choices = (arrayOfString99.length == 1) ? null : arrayOfString99;
    } else {
      columnProperty99 = new ColumnProperty(str399, str400, bool99, str401, (arrayOfString99.length == 1) ? null : arrayOfString99);
    }
    list.add(columnProperty99);
    // Not required, with an empty default, and no choices.
    String str403 = "FirewallServer";
    String str404 = paramProperties.getProperty("firewallserver", "");
    String str405 = "Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.";
    String[] arrayOfString100 = "".split(",");
    boolean bool100 = false;
    String str406 = str403.toLowerCase();
    ColumnProperty columnProperty100;
    if (hashtable1.containsKey(str406)) {
      columnProperty100 = (ColumnProperty) hashtable1.get(str406);
      columnProperty100.description = str405;
      columnProperty100.name = str403;
      columnProperty100.required = bool100;
      columnProperty100.choices = (arrayOfString100.length == 1) ? null : arrayOfString100;
    } else {
      columnProperty100 = new ColumnProperty(str403, str404, bool100, str405, (arrayOfString100.length == 1) ? null : arrayOfString100);
    }
    list.add(columnProperty100);
    String str407 = "FirewallPort";
    // The default is the text 0. It is reported as a string, and no port range is checked.
    String str408 = paramProperties.getProperty("firewallport", "0");
    String str409 = "Specifies the TCP port to be used for a proxy-based firewall.";
    String[] arrayOfString101 = "".split(",");
    boolean bool101 = false;
    String str410 = str407.toLowerCase();
    ColumnProperty columnProperty101;
    if (hashtable1.containsKey(str410)) {
      columnProperty101 = (ColumnProperty) hashtable1.get(str410);
      columnProperty101.description = str409;
      columnProperty101.name = str407;
      columnProperty101.required = bool101;
      columnProperty101.choices = (arrayOfString101.length == 1) ? null : arrayOfString101;
    } else {
      columnProperty101 = new ColumnProperty(str407, str408, bool101, str409, (arrayOfString101.length == 1) ? null : arrayOfString101);
    }
    list.add(columnProperty101);
    // Not required, with an empty default. The firewall user and password entries have their own
    // keys, distinct from the proxy ones.
    String str411 = "FirewallUser";
    String str412 = paramProperties.getProperty("firewalluser", "");
    String str413 = "Identifies the user ID of the account authenticating to a proxy-based firewall.";
    String[] arrayOfString102 = "".split(",");
    boolean bool102 = false;
    String str414 = str411.toLowerCase();
    ColumnProperty columnProperty102;
    if (hashtable1.containsKey(str414)) {
      columnProperty102 = (ColumnProperty) hashtable1.get(str414);
      columnProperty102.description = str413;
      columnProperty102.name = str411;
      columnProperty102.required = bool102;
      columnProperty102.choices = (arrayOfString102.length == 1) ? null : arrayOfString102;
    } else {
      columnProperty102 = new ColumnProperty(str411, str412, bool102, str413, (arrayOfString102.length == 1) ? null : arrayOfString102);
    }
    list.add(columnProperty102);
    // Not required, with an empty default, and no choices.
    String str415 = "FirewallPassword";
    String str416 = paramProperties.getProperty("firewallpassword", "");
    String str417 = "Specifies the password of the user account authenticating to a proxy-based firewall.";
    String[] arrayOfString103 = "".split(",");
    boolean bool103 = false;
    String str418 = str415.toLowerCase();
    ColumnProperty columnProperty103;
    if (hashtable1.containsKey(str418)) {
      columnProperty103 = (ColumnProperty) hashtable1.get(str418);
      columnProperty103.description = str417;
      columnProperty103.name = str415;
      columnProperty103.required = bool103;
      columnProperty103.choices = (arrayOfString103.length == 1) ? null : arrayOfString103;
    } else {
      columnProperty103 = new ColumnProperty(str415, str416, bool103, str417, (arrayOfString103.length == 1) ? null : arrayOfString103);
    }
    list.add(columnProperty103);
    // The default is the text False, and the entry has no choices, so the value is free text.
    String str419 = "ProxyAutoDetect";
    String str420 = paramProperties.getProperty("proxyautodetect", "False");
    String str421 = "Specifies whether the provider checks your system proxy settings for existing proxy server configurations, rather than using a manually specified proxy server.";
    String[] arrayOfString104 = "".split(",");
    boolean bool104 = false;
    String str422 = str419.toLowerCase();
    ColumnProperty columnProperty104;
    if (hashtable1.containsKey(str422)) {
      columnProperty104 = (ColumnProperty) hashtable1.get(str422);
      columnProperty104.description = str421;
      columnProperty104.name = str419;
      columnProperty104.required = bool104;
      columnProperty104.choices = (arrayOfString104.length == 1) ? null : arrayOfString104;
    } else {
      columnProperty104 = new ColumnProperty(str419, str420, bool104, str421, (arrayOfString104.length == 1) ? null : arrayOfString104);
    }
    list.add(columnProperty104);
    // Not required, with an empty default. A host name with surrounding spaces from the connection
    // string is trimmed.
    String str423 = "ProxyServer";
    String str424 = paramProperties.getProperty("proxyserver", "");
    String str425 = "Identifies the hostname or IP address of the proxy server through which you want to route HTTP traffic.";
    String[] arrayOfString105 = "".split(",");
    boolean bool105 = false;
    String str426 = str423.toLowerCase();
    ColumnProperty columnProperty105;
    if (hashtable1.containsKey(str426)) {
      columnProperty105 = (ColumnProperty) hashtable1.get(str426);
      columnProperty105.description = str425;
      columnProperty105.name = str423;
      columnProperty105.required = bool105;
      columnProperty105.choices = (arrayOfString105.length == 1) ? null : arrayOfString105;
    } else {
      columnProperty105 = new ColumnProperty(str423, str424, bool105, str425, (arrayOfString105.length == 1) ? null : arrayOfString105);
    }
    list.add(columnProperty105);
    String str427 = "ProxyPort";
    // The default is the text 80. Caller values are reported without any numeric check.
    String str428 = paramProperties.getProperty("proxyport", "80");
    String str429 = "Identifies the TCP port on your specified proxy server that has been reserved for routing HTTP traffic to and from the client.";
    String[] arrayOfString106 = "".split(",");
    boolean bool106 = false;
    String str430 = str427.toLowerCase();
    ColumnProperty columnProperty106;
    if (hashtable1.containsKey(str430)) {
      columnProperty106 = (ColumnProperty) hashtable1.get(str430);
      columnProperty106.description = str429;
      columnProperty106.name = str427;
      columnProperty106.required = bool106;
      columnProperty106.choices = (arrayOfString106.length == 1) ? null : arrayOfString106;
    } else {
      columnProperty106 = new ColumnProperty(str427, str428, bool106, str429, (arrayOfString106.length == 1) ? null : arrayOfString106);
    }
    list.add(columnProperty106);
    String str431 = "ProxyAuthScheme";
    String str432 = paramProperties.getProperty("proxyauthscheme", "BASIC");
    String str433 = "Specifies the authentication method the provider uses when authenticating to the proxy server specified in the ProxyServer connection property.";
    // Five choices, with BASIC as the default and as the first choice.
    String[] arrayOfString107 = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM".split(",");
    boolean bool107 = false;
    String str434 = str431.toLowerCase();
    ColumnProperty columnProperty107;
    if (hashtable1.containsKey(str434)) {
      columnProperty107 = (ColumnProperty) hashtable1.get(str434);
      columnProperty107.description = str433;
      columnProperty107.name = str431;
      columnProperty107.required = bool107;
      columnProperty107.choices = (arrayOfString107.length == 1) ? null : arrayOfString107;
    } else {
      columnProperty107 = new ColumnProperty(str431, str432, bool107, str433, (arrayOfString107.length == 1) ? null : arrayOfString107);
    }
    list.add(columnProperty107);
    // Not required, with an empty default, and no choices.
    String str435 = "ProxyUser";
    String str436 = paramProperties.getProperty("proxyuser", "");
    String str437 = "Provides the username of a user account registered with the proxy server specified in the ProxyServer connection property.";
    String[] arrayOfString108 = "".split(",");
    boolean bool108 = false;
    String str438 = str435.toLowerCase();
    ColumnProperty columnProperty108;
    if (hashtable1.containsKey(str438)) {
      columnProperty108 = (ColumnProperty) hashtable1.get(str438);
      columnProperty108.description = str437;
      columnProperty108.name = str435;
      columnProperty108.required = bool108;
      columnProperty108.choices = (arrayOfString108.length == 1) ? null : arrayOfString108;
    } else {
      columnProperty108 = new ColumnProperty(str435, str436, bool108, str437, (arrayOfString108.length == 1) ? null : arrayOfString108);
    }
    list.add(columnProperty108);
    // Not required, with an empty default. A value from the connection string overrides a caller
    // value for the same key.
    String str439 = "ProxyPassword";
    String str440 = paramProperties.getProperty("proxypassword", "");
    String str441 = "Specifies the password of the user specified in the ProxyUser connection property.";
    String[] arrayOfString109 = "".split(",");
    boolean bool109 = false;
    String str442 = str439.toLowerCase();
    ColumnProperty columnProperty109;
    if (hashtable1.containsKey(str442)) {
      columnProperty109 = (ColumnProperty) hashtable1.get(str442);
      columnProperty109.description = str441;
      columnProperty109.name = str439;
      columnProperty109.required = bool109;
      columnProperty109.choices = (arrayOfString109.length == 1) ? null : arrayOfString109;
    } else {
      columnProperty109 = new ColumnProperty(str439, str440, bool109, str441, (arrayOfString109.length == 1) ? null : arrayOfString109);
    }
    list.add(columnProperty109);
    String str443 = "ProxySSLType";
    String str444 = paramProperties.getProperty("proxyssltype", "AUTO");
    String str445 = "Specifies the SSL type to use when connecting to the proxy server specified in the ProxyServer connection property.";
    // Four choices, with AUTO as the default and as the first choice.
    String[] arrayOfString110 = "AUTO,ALWAYS,NEVER,TUNNEL".split(",");
    boolean bool110 = false;
    String str446 = str443.toLowerCase();
    ColumnProperty columnProperty110;
    if (hashtable1.containsKey(str446)) {
      columnProperty110 = (ColumnProperty) hashtable1.get(str446);
      columnProperty110.description = str445;
      columnProperty110.name = str443;
      columnProperty110.required = bool110;
      columnProperty110.choices = (arrayOfString110.length == 1) ? null : arrayOfString110;
    } else {
      columnProperty110 = new ColumnProperty(str443, str444, bool110, str445, (arrayOfString110.length == 1) ? null : arrayOfString110);
    }
    list.add(columnProperty110);
    // The description speaks of a semicolon-separated list, and the value is reported unsplit.
    String str447 = "ProxyExceptions";
    String str448 = paramProperties.getProperty("proxyexceptions", "");
    String str449 = "Specifies a semicolon-separated list of destination hostnames or IPs that are exempt from connecting through the proxy server set in the ProxyServer connection property.";
    String[] arrayOfString111 = "".split(",");
    boolean bool111 = false;
    String str450 = str447.toLowerCase();
    ColumnProperty columnProperty111;
    if (hashtable1.containsKey(str450)) {
      columnProperty111 = (ColumnProperty) hashtable1.get(str450);
      columnProperty111.description = str449;
      columnProperty111.name = str447;
      columnProperty111.required = bool111;
      columnProperty111.choices = (arrayOfString111.length == 1) ? null : arrayOfString111;
    } else {
      columnProperty111 = new ColumnProperty(str447, str448, bool111, str449, (arrayOfString111.length == 1) ? null : arrayOfString111);
    }
    list.add(columnProperty111);
    // The canonical spelling is Logfile, so its key is logfile; a caller's Log File normalises to
    // the same key.
    String str451 = "Logfile";
    String str452 = paramProperties.getProperty("logfile", "");
    String str453 = "Specifies the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details.";
    String[] arrayOfString112 = "".split(",");
    boolean bool112 = false;
    String str454 = str451.toLowerCase();
    ColumnProperty columnProperty112;
    if (hashtable1.containsKey(str454)) {
      columnProperty112 = (ColumnProperty) hashtable1.get(str454);
      columnProperty112.description = str453;
      columnProperty112.name = str451;
      columnProperty112.required = bool112;
      columnProperty112.choices = (arrayOfString112.length == 1) ? null : arrayOfString112;
    } else {
      columnProperty112 = new ColumnProperty(str451, str452, bool112, str453, (arrayOfString112.length == 1) ? null : arrayOfString112);
    }
    list.add(columnProperty112);
    String str455 = "Verbosity";
    // The default is the text 1. The description gives a range of 1 to 5, but no range is enforced
    // here.
    String str456 = paramProperties.getProperty("verbosity", "1");
    String str457 = "Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.";
    String[] arrayOfString113 = "".split(",");
    boolean bool113 = false;
    String str458 = str455.toLowerCase();
    ColumnProperty columnProperty113;
    if (hashtable1.containsKey(str458)) {
      columnProperty113 = (ColumnProperty) hashtable1.get(str458);
      columnProperty113.description = str457;
      columnProperty113.name = str455;
      columnProperty113.required = bool113;
      columnProperty113.choices = (arrayOfString113.length == 1) ? null : arrayOfString113;
    } else {
      columnProperty113 = new ColumnProperty(str455, str456, bool113, str457, (arrayOfString113.length == 1) ? null : arrayOfString113);
    }
    list.add(columnProperty113);
    // Not required, with an empty default. A semicolon list is kept as one string.
    String str459 = "LogModules";
    String str460 = paramProperties.getProperty("logmodules", "");
    String str461 = "Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.";
    String[] arrayOfString114 = "".split(",");
    boolean bool114 = false;
    String str462 = str459.toLowerCase();
    ColumnProperty columnProperty114;
    if (hashtable1.containsKey(str462)) {
      columnProperty114 = (ColumnProperty) hashtable1.get(str462);
      columnProperty114.description = str461;
      columnProperty114.name = str459;
      columnProperty114.required = bool114;
      columnProperty114.choices = (arrayOfString114.length == 1) ? null : arrayOfString114;
    } else {
      columnProperty114 = new ColumnProperty(str459, str460, bool114, str461, (arrayOfString114.length == 1) ? null : arrayOfString114);
    }
    list.add(columnProperty114);
    String str463 = "MaxLogFileSize";
    // The default is 100MB with no space, while the description's example has a space. The value
    // is reported as written, with nothing parsed.
    String str464 = paramProperties.getProperty("maxlogfilesize", "100MB");
    String str465 = "Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.";
    String[] arrayOfString115 = "".split(",");
    boolean bool115 = false;
    String str466 = str463.toLowerCase();
    ColumnProperty columnProperty115;
    if (hashtable1.containsKey(str466)) {
      columnProperty115 = (ColumnProperty) hashtable1.get(str466);
      columnProperty115.description = str465;
      columnProperty115.name = str463;
      columnProperty115.required = bool115;
      columnProperty115.choices = (arrayOfString115.length == 1) ? null : arrayOfString115;
    } else {
      columnProperty115 = new ColumnProperty(str463, str464, bool115, str465, (arrayOfString115.length == 1) ? null : arrayOfString115);
    }
    list.add(columnProperty115);
    String str467 = "MaxLogFileCount";
    // The default is the text -1, reported as a string without interpretation.
    String str468 = paramProperties.getProperty("maxlogfilecount", "-1");
    String str469 = "Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.";
    String[] arrayOfString116 = "".split(",");
    boolean bool116 = false;
    String str470 = str467.toLowerCase();
    ColumnProperty columnProperty116;
    if (hashtable1.containsKey(str470)) {
      columnProperty116 = (ColumnProperty) hashtable1.get(str470);
      columnProperty116.description = str469;
      columnProperty116.name = str467;
      columnProperty116.required = bool116;
      columnProperty116.choices = (arrayOfString116.length == 1) ? null : arrayOfString116;
    } else {
      columnProperty116 = new ColumnProperty(str467, str468, bool116, str469, (arrayOfString116.length == 1) ? null : arrayOfString116);
    }
    list.add(columnProperty116);
    String str471 = "Location";
    // The default is a backslash path under %APPDATA%, left unexpanded as with the other path
    // defaults.
    String str472 = paramProperties.getProperty("location", "%APPDATA%\\CData\\Access Data Provider\\Schema");
    String str473 = "Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.";
    String[] arrayOfString117 = "".split(",");
    boolean bool117 = false;
    String str474 = str471.toLowerCase();
    ColumnProperty columnProperty117;
    if (hashtable1.containsKey(str474)) {
      columnProperty117 = (ColumnProperty) hashtable1.get(str474);
      columnProperty117.description = str473;
      columnProperty117.name = str471;
      columnProperty117.required = bool117;
      columnProperty117.choices = (arrayOfString117.length == 1) ? null : arrayOfString117;
    } else {
      columnProperty117 = new ColumnProperty(str471, str472, bool117, str473, (arrayOfString117.length == 1) ? null : arrayOfString117);
    }
    list.add(columnProperty117);
    // A value such as SchemaA,SchemaB contains commas but is reported as one string, because only
    // choice lists are split.
    String str475 = "BrowsableSchemas";
    String str476 = paramProperties.getProperty("browsableschemas", "");
    String str477 = "Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .";
    String[] arrayOfString118 = "".split(",");
    boolean bool118 = false;
    String str478 = str475.toLowerCase();
    ColumnProperty columnProperty118;
    if (hashtable1.containsKey(str478)) {
      columnProperty118 = (ColumnProperty) hashtable1.get(str478);
      columnProperty118.description = str477;
      columnProperty118.name = str475;
      columnProperty118.required = bool118;
      columnProperty118.choices = (arrayOfString118.length == 1) ? null : arrayOfString118;
    } else {
      columnProperty118 = new ColumnProperty(str475, str476, bool118, str477, (arrayOfString118.length == 1) ? null : arrayOfString118);
    }
    list.add(columnProperty118);
    // The same holds as for BrowsableSchemas: a comma-separated table list stays one value.
    String str479 = "Tables";
    String str480 = paramProperties.getProperty("tables", "");
    String str481 = "Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .";
    String[] arrayOfString119 = "".split(",");
    boolean bool119 = false;
    String str482 = str479.toLowerCase();
    ColumnProperty columnProperty119;
    if (hashtable1.containsKey(str482)) {
      columnProperty119 = (ColumnProperty) hashtable1.get(str482);
      columnProperty119.description = str481;
      columnProperty119.name = str479;
      columnProperty119.required = bool119;
      columnProperty119.choices = (arrayOfString119.length == 1) ? null : arrayOfString119;
    } else {
      columnProperty119 = new ColumnProperty(str479, str480, bool119, str481, (arrayOfString119.length == 1) ? null : arrayOfString119);
    }
    list.add(columnProperty119);
    // Not required, with an empty default. A view list is kept as a single string.
    String str483 = "Views";
    String str484 = paramProperties.getProperty("views", "");
    String str485 = "Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .";
    String[] arrayOfString120 = "".split(",");
    boolean bool120 = false;
    String str486 = str483.toLowerCase();
    ColumnProperty columnProperty120;
    if (hashtable1.containsKey(str486)) {
      columnProperty120 = (ColumnProperty) hashtable1.get(str486);
      columnProperty120.description = str485;
      columnProperty120.name = str483;
      columnProperty120.required = bool120;
      columnProperty120.choices = (arrayOfString120.length == 1) ? null : arrayOfString120;
    } else {
      columnProperty120 = new ColumnProperty(str483, str484, bool120, str485, (arrayOfString120.length == 1) ? null : arrayOfString120);
    }
    list.add(columnProperty120);
    // Not required, with an empty default. The certificate, key and type entries that follow each
    // have their own key.
    String str487 = "AWSCertificate";
    String str488 = paramProperties.getProperty("awscertificate", "");
    String str489 = "The absolute path to the certificate file or the certificate content in PEM format encoded in base64.";
    String[] arrayOfString121 = "".split(",");
    boolean bool121 = false;
    String str490 = str487.toLowerCase();
    ColumnProperty columnProperty121;
    if (hashtable1.containsKey(str490)) {
      columnProperty121 = (ColumnProperty) hashtable1.get(str490);
      columnProperty121.description = str489;
      columnProperty121.name = str487;
      columnProperty121.required = bool121;
      columnProperty121.choices = (arrayOfString121.length == 1) ? null : arrayOfString121;
    } else {
      columnProperty121 = new ColumnProperty(str487, str488, bool121, str489, (arrayOfString121.length == 1) ? null : arrayOfString121);
    }
    list.add(columnProperty121);
    // Not required, with an empty default, and no choices.
    String str491 = "AWSCertificatePassword";
    String str492 = paramProperties.getProperty("awscertificatepassword", "");
    String str493 = "The password for the certificate if applicable, otherwise leave blank.";
    String[] arrayOfString122 = "".split(",");
    boolean bool122 = false;
    String str494 = str491.toLowerCase();
    ColumnProperty columnProperty122;
    if (hashtable1.containsKey(str494)) {
      columnProperty122 = (ColumnProperty) hashtable1.get(str494);
      columnProperty122.description = str493;
      columnProperty122.name = str491;
      columnProperty122.required = bool122;
      columnProperty122.choices = (arrayOfString122.length == 1) ? null : arrayOfString122;
    } else {
      columnProperty122 = new ColumnProperty(str491, str492, bool122, str493, (arrayOfString122.length == 1) ? null : arrayOfString122);
    }
    list.add(columnProperty122);
    String str495 = "AWSCertificateType";
    String str496 = paramProperties.getProperty("awscertificatetype", "PEM_FILE");
    String str497 = "The type of AWSCertificate .";
    // Two choices, with PEM_FILE as the default and as the first choice.
    String[] arrayOfString123 = "PEM_FILE,PEM_BLOB".split(",");
    boolean bool123 = false;
    String str498 = str495.toLowerCase();
    ColumnProperty columnProperty123;
    if (hashtable1.containsKey(str498)) {
      columnProperty123 = (ColumnProperty) hashtable1.get(str498);
      columnProperty123.description = str497;
      columnProperty123.name = str495;
      columnProperty123.required = bool123;
      columnProperty123.choices = (arrayOfString123.length == 1) ? null : arrayOfString123;
    } else {
      columnProperty123 = new ColumnProperty(str495, str496, bool123, str497, (arrayOfString123.length == 1) ? null : arrayOfString123);
    }
    list.add(columnProperty123);
    // Not required, with an empty default. Content may come from either source, and the connection
    // string wins.
    String str499 = "AWSPrivateKey";
    String str500 = paramProperties.getProperty("awsprivatekey", "");
    String str501 = "The absolute path to the private key file or the private key content in PEM format encoded in base64.";
    String[] arrayOfString124 = "".split(",");
    boolean bool124 = false;
    String str502 = str499.toLowerCase();
    ColumnProperty columnProperty124;
    if (hashtable1.containsKey(str502)) {
      columnProperty124 = (ColumnProperty) hashtable1.get(str502);
      columnProperty124.description = str501;
      columnProperty124.name = str499;
      columnProperty124.required = bool124;
      columnProperty124.choices = (arrayOfString124.length == 1) ? null : arrayOfString124;
    } else {
      columnProperty124 = new ColumnProperty(str499, str500, bool124, str501, (arrayOfString124.length == 1) ? null : arrayOfString124);
    }
    list.add(columnProperty124);
    // Not required, with an empty default, and no choices.
    String str503 = "AWSPrivateKeyPassword";
    String str504 = paramProperties.getProperty("awsprivatekeypassword", "");
    String str505 = "The password for the private key if it is encrypted, otherwise leave blank.";
    String[] arrayOfString125 = "".split(",");
    boolean bool125 = false;
    String str506 = str503.toLowerCase();
    ColumnProperty columnProperty125;
    if (hashtable1.containsKey(str506)) {
      columnProperty125 = (ColumnProperty) hashtable1.get(str506);
      columnProperty125.description = str505;
      columnProperty125.name = str503;
      columnProperty125.required = bool125;
      columnProperty125.choices = (arrayOfString125.length == 1) ? null : arrayOfString125;
    } else {
      columnProperty125 = new ColumnProperty(str503, str504, bool125, str505, (arrayOfString125.length == 1) ? null : arrayOfString125);
    }
    list.add(columnProperty125);
    // Its two choices are the same as AWSCertificateType's, and its default is also PEM_FILE.
    String str507 = "AWSPrivateKeyType";
    String str508 = paramProperties.getProperty("awsprivatekeytype", "PEM_FILE");
    String str509 = "The type of AWSPrivateKey .";
    String[] arrayOfString126 = "PEM_FILE,PEM_BLOB".split(",");
    boolean bool126 = false;
    String str510 = str507.toLowerCase();
    ColumnProperty columnProperty126;
    if (hashtable1.containsKey(str510)) {
      columnProperty126 = (ColumnProperty) hashtable1.get(str510);
      columnProperty126.description = str509;
      columnProperty126.name = str507;
      columnProperty126.required = bool126;
      columnProperty126.choices = (arrayOfString126.length == 1) ? null : arrayOfString126;
    } else {
      columnProperty126 = new ColumnProperty(str507, str508, bool126, str509, (arrayOfString126.length == 1) ? null : arrayOfString126);
    }
    list.add(columnProperty126);
    // Not required, with an empty default. The key awsprofilearn is distinct from awsrolearn and
    // awsprincipalarn.
    String str511 = "AWSProfileARN";
    String str512 = paramProperties.getProperty("awsprofilearn", "");
    String str513 = "Profile to pull policies from.";
    String[] arrayOfString127 = "".split(",");
    boolean bool127 = false;
    String str514 = str511.toLowerCase();
    ColumnProperty columnProperty127;
    if (hashtable1.containsKey(str514)) {
      columnProperty127 = (ColumnProperty) hashtable1.get(str514);
      columnProperty127.description = str513;
      columnProperty127.name = str511;
      columnProperty127.required = bool127;
      columnProperty127.choices = (arrayOfString127.length == 1) ? null : arrayOfString127;
    } else {
      columnProperty127 = new ColumnProperty(str511, str512, bool127, str513, (arrayOfString127.length == 1) ? null : arrayOfString127);
    }
    list.add(columnProperty127);
    // The default is the text 3600, the same as TemporaryTokenDuration, but this entry is not
    // required.
    String str515 = "AWSSessionDuration";
    String str516 = paramProperties.getProperty("awssessionduration", "3600");
    String str517 = "Duration, in seconds, for the resulting session.";
    String[] arrayOfString128 = "".split(",");
    boolean bool128 = false;
    String str518 = str515.toLowerCase();
    ColumnProperty columnProperty128;
    if (hashtable1.containsKey(str518)) {
      columnProperty128 = (ColumnProperty) hashtable1.get(str518);
      columnProperty128.description = str517;
      columnProperty128.name = str515;
      columnProperty128.required = bool128;
      columnProperty128.choices = (arrayOfString128.length == 1) ? null : arrayOfString128;
    } else {
      columnProperty128 = new ColumnProperty(str515, str516, bool128, str517, (arrayOfString128.length == 1) ? null : arrayOfString128);
    }
    list.add(columnProperty128);
    // Not required, with an empty default, and no choices.
    String str519 = "AWSTrustAnchorARN";
    String str520 = paramProperties.getProperty("awstrustanchorarn", "");
    String str521 = "Trust anchor to use for authentication.";
    String[] arrayOfString129 = "".split(",");
    boolean bool129 = false;
    String str522 = str519.toLowerCase();
    ColumnProperty columnProperty129;
    if (hashtable1.containsKey(str522)) {
      columnProperty129 = (ColumnProperty) hashtable1.get(str522);
      columnProperty129.description = str521;
      columnProperty129.name = str519;
      columnProperty129.required = bool129;
      columnProperty129.choices = (arrayOfString129.length == 1) ? null : arrayOfString129;
    } else {
      columnProperty129 = new ColumnProperty(str519, str520, bool129, str521, (arrayOfString129.length == 1) ? null : arrayOfString129);
    }
    list.add(columnProperty129);
    // The default is the text 0, reported as given, with no numeric validation.
    String str523 = "BatchSize";
    String str524 = paramProperties.getProperty("batchsize", "0");
    String str525 = "Specifies the maximum number of rows included in each batch submitted during batch operations.";
    String[] arrayOfString130 = "".split(",");
    boolean bool130 = false;
    String str526 = str523.toLowerCase();
    ColumnProperty columnProperty130;
    if (hashtable1.containsKey(str526)) {
      columnProperty130 = (ColumnProperty) hashtable1.get(str526);
      columnProperty130.description = str525;
      columnProperty130.name = str523;
      columnProperty130.required = bool130;
      columnProperty130.choices = (arrayOfString130.length == 1) ? null : arrayOfString130;
    } else {
      columnProperty130 = new ColumnProperty(str523, str524, bool130, str525, (arrayOfString130.length == 1) ? null : arrayOfString130);
    }
    list.add(columnProperty130);
    // Its canonical spelling has a capital T, but lowercasing makes connectionlifetime match any
    // case from either source.
    String str527 = "ConnectionLifeTime";
    String str528 = paramProperties.getProperty("connectionlifetime", "0");
    String str529 = "Specifies the maximum lifetime of a connection in seconds. When the specified time elapses, the provider closes the connection.";
    String[] arrayOfString131 = "".split(",");
    boolean bool131 = false;
    String str530 = str527.toLowerCase();
    ColumnProperty columnProperty131;
    if (hashtable1.containsKey(str530)) {
      columnProperty131 = (ColumnProperty) hashtable1.get(str530);
      columnProperty131.description = str529;
      columnProperty131.name = str527;
      columnProperty131.required = bool131;
      columnProperty131.choices = (arrayOfString131.length == 1) ? null : arrayOfString131;
    } else {
      columnProperty131 = new ColumnProperty(str527, str528, bool131, str529, (arrayOfString131.length == 1) ? null : arrayOfString131);
    }
    list.add(columnProperty131);
    // The default is the text False, and the entry is not required.
    String str531 = "ConnectOnOpen";
    String str532 = paramProperties.getProperty("connectonopen", "False");
    String str533 = "Specifies whether the provider establishes a connection to Microsoft Access immediately upon opening the connection. Set ConnectOnOpen to True if immediate connectivity verification is necessary.";
    String[] arrayOfString132 = "".split(",");
    boolean bool132 = false;
    String str534 = str531.toLowerCase();
    ColumnProperty columnProperty132;
    if (hashtable1.containsKey(str534)) {
      columnProperty132 = (ColumnProperty) hashtable1.get(str534);
      columnProperty132.description = str533;
      columnProperty132.name = str531;
      columnProperty132.required = bool132;
      columnProperty132.choices = (arrayOfString132.length == 1) ? null : arrayOfString132;
    } else {
      columnProperty132 = new ColumnProperty(str531, str532, bool132, str533, (arrayOfString132.length == 1) ? null : arrayOfString132);
    }
    list.add(columnProperty132);
    String str535 = "CreateNewDatabase";
    String str536 = paramProperties.getProperty("createnewdatabase", "No");
    String str537 = "Specifies what format shoud be used by a new database file created when the file specified by connection property DataSource does not exist.";
    // The numeric-looking choices stay text; the default No is the first of the six choices.
    String[] arrayOfString133 = "No,2003,2007,2010,2016,2019".split(",");
    boolean bool133 = false;
    String str538 = str535.toLowerCase();
    ColumnProperty columnProperty133;
    if (hashtable1.containsKey(str538)) {
      columnProperty133 = (ColumnProperty) hashtable1.get(str538);
      columnProperty133.description = str537;
      columnProperty133.name = str535;
      columnProperty133.required = bool133;
      columnProperty133.choices = (arrayOfString133.length == 1) ? null : arrayOfString133;
    } else {
      columnProperty133 = new ColumnProperty(str535, str536, bool133, str537, (arrayOfString133.length == 1) ? null : arrayOfString133);
    }
    list.add(columnProperty133);
    // The default is the text True with a capital T, and the entry has no choices.
    String str539 = "DeleteDownloadedFiles";
    String str540 = paramProperties.getProperty("deletedownloadedfiles", "True");
    String str541 = "When set to true, the provider deletes the MS Access database file downloaded from cloud sources upon closing the connection.";
    String[] arrayOfString134 = "".split(",");
    boolean bool134 = false;
    String str542 = str539.toLowerCase();
    ColumnProperty columnProperty134;
    if (hashtable1.containsKey(str542)) {
      columnProperty134 = (ColumnProperty) hashtable1.get(str542);
      columnProperty134.description = str541;
      columnProperty134.name = str539;
      columnProperty134.required = bool134;
      columnProperty134.choices = (arrayOfString134.length == 1) ? null : arrayOfString134;
    } else {
      columnProperty134 = new ColumnProperty(str539, str540, bool134, str541, (arrayOfString134.length == 1) ? null : arrayOfString134);
    }
    list.add(columnProperty134);
    // A comma-separated extension list is reported as one value, since only choices are split.
    String str543 = "ExcludeFiles";
    String str544 = paramProperties.getProperty("excludefiles", "");
    String str545 = "Comma-separated list of file extensions to exclude from the set of the files modeled as tables.";
    String[] arrayOfString135 = "".split(",");
    boolean bool135 = false;
    String str546 = str543.toLowerCase();
    ColumnProperty columnProperty135;
    if (hashtable1.containsKey(str546)) {
      columnProperty135 = (ColumnProperty) hashtable1.get(str546);
      columnProperty135.description = str545;
      columnProperty135.name = str543;
      columnProperty135.required = bool135;
      columnProperty135.choices = (arrayOfString135.length == 1) ? null : arrayOfString135;
    } else {
      columnProperty135 = new ColumnProperty(str543, str544, bool135, str545, (arrayOfString135.length == 1) ? null : arrayOfString135);
    }
    list.add(columnProperty135);
    // Not required, with an empty default. A comma-separated list stays whole.
    String str547 = "ExcludeStorageClasses";
    String str548 = paramProperties.getProperty("excludestorageclasses", "");
    String str549 = "A comma seperated list of storage classes to ignore.";
    String[] arrayOfString136 = "".split(",");
    boolean bool136 = false;
    String str550 = str547.toLowerCase();
    ColumnProperty columnProperty136;
    if (hashtable1.containsKey(str550)) {
      columnProperty136 = (ColumnProperty) hashtable1.get(str550);
      columnProperty136.description = str549;
      columnProperty136.name = str547;
      columnProperty136.required = bool136;
      columnProperty136.choices = (arrayOfString136.length == 1) ? null : arrayOfString136;
    } else {
      columnProperty136 = new ColumnProperty(str547, str548, bool136, str549, (arrayOfString136.length == 1) ? null : arrayOfString136);
    }
    list.add(columnProperty136);
    // Not required, with an empty default, and no choices.
    String str551 = "FolderId";
    String str552 = paramProperties.getProperty("folderid", "");
    String str553 = "The ID of a folder in Google Drive. If set, the resource location specified by the URI is relative to the Folder ID for all operations.";
    String[] arrayOfString137 = "".split(",");
    boolean bool137 = false;
    String str554 = str551.toLowerCase();
    ColumnProperty columnProperty137;
    if (hashtable1.containsKey(str554)) {
      columnProperty137 = (ColumnProperty) hashtable1.get(str554);
      columnProperty137.description = str553;
      columnProperty137.name = str551;
      columnProperty137.required = bool137;
      columnProperty137.choices = (arrayOfString137.length == 1) ? null : arrayOfString137;
    } else {
      columnProperty137 = new ColumnProperty(str551, str552, bool137, str553, (arrayOfString137.length == 1) ? null : arrayOfString137);
    }
    list.add(columnProperty137);
    // The default is the text False, and the entry is not required.
    String str555 = "IncludeDropboxTeamResources";
    String str556 = paramProperties.getProperty("includedropboxteamresources", "False");
    String str557 = "Indicates if you want to include Dropbox team files and folders.";
    String[] arrayOfString138 = "".split(",");
    boolean bool138 = false;
    String str558 = str555.toLowerCase();
    ColumnProperty columnProperty138;
    if (hashtable1.containsKey(str558)) {
      columnProperty138 = (ColumnProperty) hashtable1.get(str558);
      columnProperty138.description = str557;
      columnProperty138.name = str555;
      columnProperty138.required = bool138;
      columnProperty138.choices = (arrayOfString138.length == 1) ? null : arrayOfString138;
    } else {
      columnProperty138 = new ColumnProperty(str555, str556, bool138, str557, (arrayOfString138.length == 1) ? null : arrayOfString138);
    }
    list.add(columnProperty138);
    String str559 = "IncludeFiles";
    // The default mdb,accdb contains a comma, but it is a value, not a choice list, so it is
    // reported as one string; the choices come from the empty list and are null.
    String str560 = paramProperties.getProperty("includefiles", "mdb,accdb");
    String str561 = "Comma-separated list of file extensions to include into the set of the files modeled as tables.";
    String[] arrayOfString139 = "".split(",");
    boolean bool139 = false;
    String str562 = str559.toLowerCase();
    ColumnProperty columnProperty139;
    if (hashtable1.containsKey(str562)) {
      columnProperty139 = (ColumnProperty) hashtable1.get(str562);
      columnProperty139.description = str561;
      columnProperty139.name = str559;
      columnProperty139.required = bool139;
      columnProperty139.choices = (arrayOfString139.length == 1) ? null : arrayOfString139;
    } else {
      columnProperty139 = new ColumnProperty(str559, str560, bool139, str561, (arrayOfString139.length == 1) ? null : arrayOfString139);
    }
    list.add(columnProperty139);
    // The default is the text False, and the entry has no choices.
    String str563 = "IncludeItemsFromAllDrives";
    String str564 = paramProperties.getProperty("includeitemsfromalldrives", "False");
    String str565 = "Whether Google Drive shared drive items should be included in results. If not present or set to false, then shared drive items are not returned.";
    String[] arrayOfString140 = "".split(",");
    boolean bool140 = false;
    String str566 = str563.toLowerCase();
    ColumnProperty columnProperty140;
    if (hashtable1.containsKey(str566)) {
      columnProperty140 = (ColumnProperty) hashtable1.get(str566);
      columnProperty140.description = str565;
      columnProperty140.name = str563;
      columnProperty140.required = bool140;
      columnProperty140.choices = (arrayOfString140.length == 1) ? null : arrayOfString140;
    } else {
      columnProperty140 = new ColumnProperty(str563, str564, bool140, str565, (arrayOfString140.length == 1) ? null : arrayOfString140);
    }
    list.add(columnProperty140);
    // The default is the text False. A caller value of true is passed through as given.
    String str567 = "IncludeMSysTables";
    String str568 = paramProperties.getProperty("includemsystables", "False");
    String str569 = "Set this property to the true value to allow querying from the system tables.";
    String[] arrayOfString141 = "".split(",");
    boolean bool141 = false;
    String str570 = str567.toLowerCase();
    ColumnProperty columnProperty141;
    if (hashtable1.containsKey(str570)) {
      columnProperty141 = (ColumnProperty) hashtable1.get(str570);
      columnProperty141.description = str569;
      columnProperty141.name = str567;
      columnProperty141.required = bool141;
      columnProperty141.choices = (arrayOfString141.length == 1) ? null : arrayOfString141;
    } else {
      columnProperty141 = new ColumnProperty(str567, str568, bool141, str569, (arrayOfString141.length == 1) ? null : arrayOfString141);
    }
    list.add(columnProperty141);
    // The default is the text -1. Nothing here checks that it is a number.
    String str571 = "MaxRows";
    String str572 = paramProperties.getProperty("maxrows", "-1");
    String str573 = "Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.";
    String[] arrayOfString142 = "".split(",");
    boolean bool142 = false;
    String str574 = str571.toLowerCase();
    ColumnProperty columnProperty142;
    if (hashtable1.containsKey(str574)) {
      columnProperty142 = (ColumnProperty) hashtable1.get(str574);
      columnProperty142.description = str573;
      columnProperty142.name = str571;
      columnProperty142.required = bool142;
      columnProperty142.choices = (arrayOfString142.length == 1) ? null : arrayOfString142;
    } else {
      columnProperty142 = new ColumnProperty(str571, str572, bool142, str573, (arrayOfString142.length == 1) ? null : arrayOfString142);
    }
    list.add(columnProperty142);
    // Not required, with an empty default. Whatever text either source gives is reported
    // unchanged.
    String str575 = "Other";
    String str576 = paramProperties.getProperty("other", "");
    String str577 = "Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.";
    String[] arrayOfString143 = "".split(",");
    boolean bool143 = false;
    String str578 = str575.toLowerCase();
    ColumnProperty columnProperty143;
    if (hashtable1.containsKey(str578)) {
      columnProperty143 = (ColumnProperty) hashtable1.get(str578);
      columnProperty143.description = str577;
      columnProperty143.name = str575;
      columnProperty143.required = bool143;
      columnProperty143.choices = (arrayOfString143.length == 1) ? null : arrayOfString143;
    } else {
      columnProperty143 = new ColumnProperty(str575, str576, bool143, str577, (arrayOfString143.length == 1) ? null : arrayOfString143);
    }
    list.add(columnProperty143);
    // The default is the text 60. This is the first of four pool entries, each with a
    // numeric-looking text default.
    String str579 = "PoolIdleTimeout";
    String str580 = paramProperties.getProperty("poolidletimeout", "60");
    String str581 = "Specifies the maximum idle time, in seconds, that a connection can remain in the pool before being closed.  Requires UseConnectionPooling=True.";
    String[] arrayOfString144 = "".split(",");
    boolean bool144 = false;
    String str582 = str579.toLowerCase();
    ColumnProperty columnProperty144;
    if (hashtable1.containsKey(str582)) {
      columnProperty144 = (ColumnProperty) hashtable1.get(str582);
      columnProperty144.description = str581;
      columnProperty144.name = str579;
      columnProperty144.required = bool144;
      columnProperty144.choices = (arrayOfString144.length == 1) ? null : arrayOfString144;
    } else {
      columnProperty144 = new ColumnProperty(str579, str580, bool144, str581, (arrayOfString144.length == 1) ? null : arrayOfString144);
    }
    list.add(columnProperty144);
    // The default is the text 100, kept as a string.
    String str583 = "PoolMaxSize";
    String str584 = paramProperties.getProperty("poolmaxsize", "100");
    String str585 = "Specifies the maximum number of connections allowed in the connection pool.";
    String[] arrayOfString145 = "".split(",");
    boolean bool145 = false;
    String str586 = str583.toLowerCase();
    ColumnProperty columnProperty145;
    if (hashtable1.containsKey(str586)) {
      columnProperty145 = (ColumnProperty) hashtable1.get(str586);
      columnProperty145.description = str585;
      columnProperty145.name = str583;
      columnProperty145.required = bool145;
      columnProperty145.choices = (arrayOfString145.length == 1) ? null : arrayOfString145;
    } else {
      columnProperty145 = new ColumnProperty(str583, str584, bool145, str585, (arrayOfString145.length == 1) ? null : arrayOfString145);
    }
    list.add(columnProperty145);
    // The default is the text 1. Nothing compares it with PoolMaxSize.
    String str587 = "PoolMinSize";
    String str588 = paramProperties.getProperty("poolminsize", "1");
    String str589 = "Specifies the minimum number of connections to be maintained in the connection pool at all times.";
    String[] arrayOfString146 = "".split(",");
    boolean bool146 = false;
    String str590 = str587.toLowerCase();
    ColumnProperty columnProperty146;
    if (hashtable1.containsKey(str590)) {
      columnProperty146 = (ColumnProperty) hashtable1.get(str590);
      columnProperty146.description = str589;
      columnProperty146.name = str587;
      columnProperty146.required = bool146;
      columnProperty146.choices = (arrayOfString146.length == 1) ? null : arrayOfString146;
    } else {
      columnProperty146 = new ColumnProperty(str587, str588, bool146, str589, (arrayOfString146.length == 1) ? null : arrayOfString146);
    }
    list.add(columnProperty146);
    // The default is the text 60, the same as PoolIdleTimeout, under a separate key.
    String str591 = "PoolWaitTime";
    String str592 = paramProperties.getProperty("poolwaittime", "60");
    String str593 = "Specifies the maximum number of seconds a connection request waits for an available connection in the pool. If the wait exceeds this time, an error is returned.";
    String[] arrayOfString147 = "".split(",");
    boolean bool147 = false;
    String str594 = str591.toLowerCase();
    ColumnProperty columnProperty147;
    if (hashtable1.containsKey(str594)) {
      columnProperty147 = (ColumnProperty) hashtable1.get(str594);
      columnProperty147.description = str593;
      columnProperty147.name = str591;
      columnProperty147.required = bool147;
      columnProperty147.choices = (arrayOfString147.length == 1) ? null : arrayOfString147;
    } else {
      columnProperty147 = new ColumnProperty(str591, str592, bool147, str593, (arrayOfString147.length == 1) ? null : arrayOfString147);
    }
    list.add(columnProperty147);
    // The canonical spelling is Readonly, and its key readonly also matches Read Only from either
    // source.
    String str595 = "Readonly";
    String str596 = paramProperties.getProperty("readonly", "false");
    String str597 = "Toggles read-only access to Microsoft Access from the provider.";
    String[] arrayOfString148 = "".split(",");
    boolean bool148 = false;
    String str598 = str595.toLowerCase();
    ColumnProperty columnProperty148;
    if (hashtable1.containsKey(str598)) {
      columnProperty148 = (ColumnProperty) hashtable1.get(str598);
      columnProperty148.description = str597;
      columnProperty148.name = str595;
      columnProperty148.required = bool148;
      columnProperty148.choices = (arrayOfString148.length == 1) ? null : arrayOfString148;
    } else {
      columnProperty148 = new ColumnProperty(str595, str596, bool148, str597, (arrayOfString148.length == 1) ? null : arrayOfString148);
    }
    list.add(columnProperty148);
    // This method never reads the static runtimeKey, so the reported value comes only from the
    // connection string or the caller, and is empty by default.
    String str599 = "RTK";
    String str600 = paramProperties.getProperty("rtk", "");
    String str601 = "Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key.";
    String[] arrayOfString149 = "".split(",");
    boolean bool149 = false;
    String str602 = str599.toLowerCase();
    ColumnProperty columnProperty149;
    if (hashtable1.containsKey(str602)) {
      columnProperty149 = (ColumnProperty) hashtable1.get(str602);
      columnProperty149.description = str601;
      columnProperty149.name = str599;
      columnProperty149.required = bool149;
      columnProperty149.choices = (arrayOfString149.length == 1) ? null : arrayOfString149;
    } else {
      columnProperty149 = new ColumnProperty(str599, str600, bool149, str601, (arrayOfString149.length == 1) ? null : arrayOfString149);
    }
    list.add(columnProperty149);
    // Not required, with an empty default, and no choices.
    String str603 = "TemporaryLocalFolder";
    String str604 = paramProperties.getProperty("temporarylocalfolder", "");
    String str605 = "Specifies the path or URI of the folder where the temporary MS Access database file is downloaded.";
    String[] arrayOfString150 = "".split(",");
    boolean bool150 = false;
    String str606 = str603.toLowerCase();
    ColumnProperty columnProperty150;
    if (hashtable1.containsKey(str606)) {
      columnProperty150 = (ColumnProperty) hashtable1.get(str606);
      columnProperty150.description = str605;
      columnProperty150.name = str603;
      columnProperty150.required = bool150;
      columnProperty150.choices = (arrayOfString150.length == 1) ? null : arrayOfString150;
    } else {
      columnProperty150 = new ColumnProperty(str603, str604, bool150, str605, (arrayOfString150.length == 1) ? null : arrayOfString150);
    }
    list.add(columnProperty150);
    // The default is the text 60, and the entry is not required.
    String str607 = "Timeout";
    String str608 = paramProperties.getProperty("timeout", "60");
    String str609 = "Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.";
    String[] arrayOfString151 = "".split(",");
    boolean bool151 = false;
    String str610 = str607.toLowerCase();
    ColumnProperty columnProperty151;
    if (hashtable1.containsKey(str610)) {
      columnProperty151 = (ColumnProperty) hashtable1.get(str610);
      columnProperty151.description = str609;
      columnProperty151.name = str607;
      columnProperty151.required = bool151;
      columnProperty151.choices = (arrayOfString151.length == 1) ? null : arrayOfString151;
    } else {
      columnProperty151 = new ColumnProperty(str607, str608, bool151, str609, (arrayOfString151.length == 1) ? null : arrayOfString151);
    }
    list.add(columnProperty151);
    // The default is the text False. The pool entries above are reported whatever this value is.
    String str611 = "UseConnectionPooling";
    String str612 = paramProperties.getProperty("useconnectionpooling", "False");
    String str613 = "Enables the connection pooling feature, which allows the provider to reuse existing connections instead of creating new ones for each request.";
    String[] arrayOfString152 = "".split(",");
    boolean bool152 = false;
    String str614 = str611.toLowerCase();
    ColumnProperty columnProperty152;
    if (hashtable1.containsKey(str614)) {
      columnProperty152 = (ColumnProperty) hashtable1.get(str614);
      columnProperty152.description = str613;
      columnProperty152.name = str611;
      columnProperty152.required = bool152;
      columnProperty152.choices = (arrayOfString152.length == 1) ? null : arrayOfString152;
    } else {
      columnProperty152 = new ColumnProperty(str611, str612, bool152, str613, (arrayOfString152.length == 1) ? null : arrayOfString152);
    }
    list.add(columnProperty152);
    // The last catalogue entry. Its default is the text False, and it appears last in the returned
    // array.
    String str615 = "UseDatabaseNameAsSchema";
    String str616 = paramProperties.getProperty("usedatabasenameasschema", "False");
    String str617 = "When set to True, the driver exposes the database file name (without extension) as the schema name during schema verification.";
    String[] arrayOfString153 = "".split(",");
    boolean bool153 = false;
    String str618 = str615.toLowerCase();
    ColumnProperty columnProperty153;
    if (hashtable1.containsKey(str618)) {
      columnProperty153 = (ColumnProperty) hashtable1.get(str618);
      columnProperty153.description = str617;
      columnProperty153.name = str615;
      columnProperty153.required = bool153;
      columnProperty153.choices = (arrayOfString153.length == 1) ? null : arrayOfString153;
    } else {
      columnProperty153 = new ColumnProperty(str615, str616, bool153, str617, (arrayOfString153.length == 1) ? null : arrayOfString153);
    }
    list.add(columnProperty153);
    // Builds one DriverPropertyInfo per catalogue entry, in the order the blocks added them.
    ArrayList<DriverPropertyInfo> arrayList = new ArrayList();
    for (int b = 0; b < list.size(); b++) {
      ColumnProperty columnProperty = list.get(b);
      String name = columnProperty.name;
      // The comparison ignores case, but the names here are the canonical spellings set by the
      // blocks, so only User and Password are changed. Each gets one trailing space, giving User
      // followed by a space.
      if (name.equalsIgnoreCase("user")) {
        name = name + " ";
      } else if (name.equalsIgnoreCase("password")) {
        name = name + " ";
      }
      // Value, required flag, description and choices are copied straight from the entry.
      arrayList.add(createPropertyInfo(name, columnProperty.value, columnProperty.required, columnProperty.description,
        columnProperty.choices));
    }
    // Passing a zero-length array makes toArray allocate one of the right size.
    return arrayList.<DriverPropertyInfo>toArray(new DriverPropertyInfo[0]);
  }

  /**
   * Walks the definition set with next() until it is exhausted. Columns are used by position: 0 is
   * the name, 3 the value, 6 the required flag text, 5 the description, and 4 the choices text.
   */
  private DriverPropertyInfo[] buildPropertyInfo(PropertyDefinitionSet paramPropertyDefinitionSet) {
    ArrayList<DriverPropertyInfo> arrayList = new ArrayList();
    while (paramPropertyDefinitionSet.next()) {
      // The choices text is read first so the split decision below can check it for a comma.
      String str = paramPropertyDefinitionSet.getString(4);
      // required is true only when column 6 is the text true in any case. Choices are split only
      // when the text contains a comma: A,B gives two choices, while a single word gives null, the
      // same collapse the catalogue applies.
      arrayList.add(createPropertyInfo(paramPropertyDefinitionSet
        .getString(0), paramPropertyDefinitionSet
        .getString(3), paramPropertyDefinitionSet
        .getString(6).equalsIgnoreCase("true"), paramPropertyDefinitionSet
        .getString(5), (str.indexOf(",") > -1) ? str
        .split(",") : null));
    }
    // The array is presized to the list, so toArray fills it and returns it as is.
    return arrayList.<DriverPropertyInfo>toArray(new DriverPropertyInfo[arrayList.size()]);
  }

  /**
   * Copies one value from properties, looked up by paramString2, into the settings table under the
   * same key; paramString1 is not used. The branches are tested in order: customizedlog first,
   * then InputStream objects, then any present key, then the fallback default.
   */
  private static void copyProperty(Hashtable<Object, Object> paramHashtable, String paramString1, Properties paramProperties, String paramString2, String paramString3) {
    Object object = paramProperties.get(paramString2);
    // Compared ignoring case against the already lowercase key. This key never receives a default,
    // and its value keeps its object form instead of being turned into text.
    if (StringUtil.equalsIgnoreCase("CustomizedLog", paramString2)) {
      if (paramProperties.containsKey(paramString2))
        paramHashtable.put(paramString2, object);
    } else if (object instanceof InputStream) {
      // A stream is stored as the object, not converted to text. get on an absent key gives null,
      // which fails the instanceof test, so absent keys fall through to the next branches.
      paramHashtable.put(paramString2, object);
    } else if (paramProperties.containsKey(paramString2)) {
      // Properties is a Hashtable and rejects null values, so a key found by containsKey has a
      // non-null value and toString can be called on it.
      paramHashtable.put(paramString2, object.toString());
    } else if (paramString3 != null) {
      // The default is written only for an absent key; a present but empty caller value wins over
      // the default.
      paramHashtable.put(paramString2, paramString3);
    }
  }

  /**
   * Same stream-or-text rule as copyProperty, but without a default or a presence check. connect
   * calls it only for keys it has just stored in properties.
   */
  private static void putValue(Hashtable<Object, Object> paramHashtable, String paramString, Object paramObject) {
    if (paramObject instanceof InputStream) {
      paramHashtable.put(paramString, paramObject);
    } else {
      paramHashtable.put(paramString, paramObject.toString());
    }
  }

  /**
   * The value is set after construction; a String's toString returns the same string, and a null
   * value stays null. buildPropertyInfo can pass null, because a definition row's column 3 is not
   * checked.
   */
  private DriverPropertyInfo createPropertyInfo(String paramString1, String paramString2, boolean paramBoolean, String paramString3, String[] paramArrayOfString) {
    DriverPropertyInfo driverPropertyInfo = new DriverPropertyInfo(paramString1, null);
    driverPropertyInfo.value = (paramString2 != null) ? paramString2.toString() : null;
    driverPropertyInfo.required = paramBoolean;
    driverPropertyInfo.description = paramString3;
    driverPropertyInfo.choices = paramArrayOfString;
    return driverPropertyInfo;
  }

  @Override
  public boolean jdbcCompliant() {
    // Reports that the driver does not claim full JDBC compliance, whatever the connection
    // settings are.
    return false;
  }

  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * A mutable holder for one catalogue entry, read only by getPropertyInfo. It is an inner,
   * non-static class, so each instance keeps a reference to the driver that created it.
   */
  class ColumnProperty {
    public String name;

    public String value;

    public boolean required;

    public String description;

    /**
     * null means no fixed list of values, which is how single-element splits are reported.
     */
    public String[] choices;

    /**
     * Stores the arguments as given. The choices array is the caller's own array, not a copy.
     */
    public ColumnProperty(String param1String1, String param1String2, boolean param1Boolean, String param1String3, String[] param1ArrayOfString) {
      this.name = param1String1;
      this.value = param1String2;
      this.required = param1Boolean;
      this.description = param1String3;
      this.choices = param1ArrayOfString;
    }
  }
}
