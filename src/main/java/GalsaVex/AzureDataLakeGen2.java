/*
 * Parses abfs and abfss URIs into a filesystem name, an optional account name and an absolute
 * path, and fills connection parameters with defaults taken from the connection's properties.
 * parseUri tries the account-qualified pattern first, then the bare-filesystem pattern, and
 * rejects any URI that yields no filesystem name. prepare copies generation and filesystem
 * settings from the connection only when the caller left them empty, then fixes the OAuth version
 * and grant type. The nested auth handler sends prepare back to the shared `instance`, runs
 * authorize and refresh as steps through the given PathItem, and treats renew as refresh.
 * createStore wraps the Gen2 client in a recursive listing filter.
 */
package GalsaVex;

import java.util.HashMap;

// A Gen2 URI is of the form
// abfss|abfs://myfilesystem@myaccount.dfs.core.windows.net/...
// It can also be given without the account name:
// abfs://myfilesystem
class AzureDataLakeGen2 extends StorageProvider implements DialectHooks
{

    /**
     * Private, so the class is reached only through the static `instance` declared at the end.
     */
    private AzureDataLakeGen2()
    {
        super("azure data lake storage gen2", "abfs://", false, false, false, false);
    }

    @Override
    public HashMap<String, String> parseUri(String path) throws AttributeException 
    {
        // We store three values here:
        //  path: the absolute file path
        //  filesystem: the filesystem name
        //  account (optional): the account name
        Regex rxV1 = new Regex("abfs[s]{0,1}:\\/\\/([a-z0-9-]+)@([a-z0-9]+)\\.dfs\\.core\\.[a-z0-9.]+(\\/.*){0,1}"); //Account-qualified URI
        Regex rxV2 = new Regex("abfs[s]{0,1}:\\/\\/([a-z0-9-]+)(\\/.*){0,1}"); //local URI matching (i.e. no account)

        // These stay empty when neither pattern matches, which sends control to the exception for
        // a missing filesystem.
        String name = "";
        String account = "";
        String absolutePath = "";

        if (rxV1.isMatch(path))
        {
            // Account-qualified URI matched.
            RegexMatch match = rxV1.match(path);
            name = match.group(1); //fs name
            account = match.group(2); //account name
            absolutePath = StringUtil.coalesce(match.group(3), "/");
        }
        else if (rxV2.isMatch(path))
        {
            RegexMatch match = rxV2.match(path);
            name = match.group(1);
            // Set to empty rather than left unset, so the returned map always has an
            // ADLGen2Account entry.
            account = "";
            absolutePath = StringUtil.coalesce(match.group(2), "/");
        }

        // Covers both an unmatched URI and a match whose filesystem group is empty.
        if (StringUtil.isNullOrEmpty(name))
        {
            throw ErrorFactory.create("Please specify the filesystem for the URI (e.g. abfss://myfilesystem/myuri)"); 
        }

        // The path is normalized before storing; the filesystem and account values are stored as
        // matched.
        HashMap<String,String> oauthParams = new HashMap<String,String>();
        oauthParams.put("cdata_internal_absolute_path", PathNormalizer.normalize(absolutePath));
        oauthParams.put("ADLGen2FileSystem", name);
        oauthParams.put("ADLGen2Account", account);
        
        return oauthParams;
    }

    @Override
    public void prepare(Database managedConnection, PathItem time, JsonNode parameters) throws AttributeException 
    {
        // Connection settings are applied before the fallbacks below, so the empty checks see the
        // parameters as they stand after that step.
        PathNormalizer.applyConnectionSettings(parameters, managedConnection);

        // An explicit generation parameter wins; otherwise the AzureDataLakeStoreGeneration
        // property is preferred over a plain generation property.
        if (StringUtil.isNullOrEmpty(parameters.get("generation")))
        {
            if (!StringUtil.isNullOrEmpty(managedConnection.getProperty("AzureDataLakeStoreGeneration")))
            {
                parameters.set("generation", managedConnection.getProperty("AzureDataLakeStoreGeneration"));
            }
            else if (!StringUtil.isNullOrEmpty(managedConnection.getProperty("generation")))
            {
                parameters.set("generation", managedConnection.getProperty("generation"));
            }
        }

        // Same order of precedence as for generation: parameter first, then AzureFileSystem, then
        // filesystem.
        if (StringUtil.isNullOrEmpty(parameters.get("filesystem")))
        {
            if (!StringUtil.isNullOrEmpty(managedConnection.getProperty("AzureFileSystem")))
            {
                parameters.set("filesystem", managedConnection.getProperty("AzureFileSystem"));
            }
            else if (!StringUtil.isNullOrEmpty(managedConnection.getProperty("filesystem")))
            {
                parameters.set("filesystem", managedConnection.getProperty("filesystem"));
            }
        }

        // Set unconditionally, overwriting any OAuthVersion the caller supplied.
        parameters.set("OAuthVersion", "2.0");
        // grant_type is used when present, otherwise oauthgranttype.
        parameters.set("GrantType", StringUtil.coalesce(parameters.get("grant_type"), parameters.get("oauthgranttype")));
    }

    
    /**
     * Holds no state; every call forwards to the outer singleton, to a step run by the PathItem,
     * or to the shared default handler.
     */
    static class AzureDataLakeGen2Auth implements Result, AuthHandler
    {
        private AzureDataLakeGen2Auth()
        {
        }

        @Override
        public void prepare(Database con, PathItem time, JsonNode parameters) throws AttributeException
        {
            // Routes through the singleton so auth preparation fills parameters by the same rules
            // as the provider itself.
            instance.prepare(con, time, parameters);
        }

        @Override
        public void authorize(Database con, PathItem refreshTime, JsonNode parameters, AuthCallback callback) throws AttributeException 
        {
            // The PathItem passed as refreshTime runs a new AuthStep with the parameters and
            // reports through the callback.
            refreshTime.execute(new AuthStep(), parameters, callback);
        }

        @Override
        public void refresh(Database con, PathItem refreshTime, JsonNode parameters, AuthCallback callback) throws AttributeException 
        {
            // Runs a new RefreshStep the same way authorize runs its step.
            refreshTime.execute(new RefreshStep(), parameters, callback);
        }

        @Override
        public void renew(Database con, PathItem time, JsonNode parameters, AuthCallback callback) throws AttributeException
        {
            // Renewal is carried out as a refresh.
            refresh(con, time, parameters, callback);
        }

        /**
         * One static default handler is shared by every AzureDataLakeGen2Auth for session
         * creation.
         */
        public static final AuthHandler defaultHandler = new DefaultAuthHandler();

        @Override
        public AuthSession createSession(Database session, JsonNode parameters) throws AttributeException 
        {
            return defaultHandler.createSession(session, parameters);
        }
    }

    // Wraps the storage client in a recursive listing filter.
    @Override
    protected ConnectionHandle createStore(ConnectRequest config, ErrorHolder logger) throws AttributeException
    {
        return new RecursiveListingFilter(new Gen2Store(config, logger), config);
    }

    @Override
    public Result createAuth(Database con, JsonNode parameters) throws AttributeException 
    {
        // A fresh handler per call; since it holds no state, the connection and parameters are not
        // kept.
        return new AzureDataLakeGen2Auth();
    }

    /**
     * Created once when the class initializes; AzureDataLakeGen2Auth.prepare relies on this field.
     */
    public static final AzureDataLakeGen2 instance = new AzureDataLakeGen2();
}
