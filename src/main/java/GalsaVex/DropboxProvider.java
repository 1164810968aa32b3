package GalsaVex;

import java.util.HashMap;

class DropboxProvider extends StorageProvider implements DialectHooks
{
    /**
     * The private constructor makes this the only instance, which DropboxHandler.prepare relies
     * on.
     */
    public static final DropboxProvider INSTANCE = new DropboxProvider();

    private DropboxProvider()
    {
        // Passes the provider name, the scheme prefix and four flags to the base class; all four
        // flags are false here.
        super("dropbox", "dropbox://", false, false, false, false);
    }

    @Override
    public HashMap<String, String> parseUri(String optionsString) throws AttributeException
    {
        return EntryListFactory.getProperties(this, optionsString);
    }

    @Override
    public void prepare(Database optionsHandle, PathItem configHandle, JsonNode optionsList) throws AttributeException
    {
        PathNormalizer.applyConnectionSettings(optionsList, optionsHandle);

        // Falls back to "false" when the IncludeDropboxTeamResources property gives no value, so
        // IncludeTeamResources is set on every prepare.
        String includeTeamResourcesOptionValue = StringUtil.coalesce(optionsHandle.getProperty("IncludeDropboxTeamResources"), "false");
        optionsList.set("IncludeTeamResources", includeTeamResourcesOptionValue);
    }

    @Override
    protected ConnectionHandle createStore(ConnectRequest authHandle, ErrorHolder errorHandler) throws AttributeException
    {
        // Listings from the Dropbox connection pass through RecursiveListingFilter, which also
        // receives the request.
        return new RecursiveListingFilter(new DropboxConnection(authHandle, errorHandler), authHandle);
    }

    @Override
    public Result createAuth(Database optionsHandle, JsonNode optionsList) throws AttributeException
    {
        // A new handler is returned on each call; it has no instance fields.
        return new DropboxHandler();
    }

    static class DropboxHandler implements Result, AuthHandler
    {
        public static final AuthHandler DEFAULT_HANDLER = new DefaultAuthHandler();

        private DropboxHandler()
        {
        }

        @Override
        public void prepare(Database optionsHandle, PathItem configHandle, JsonNode optionsList) throws AttributeException
        {
            DropboxProvider.INSTANCE.prepare(optionsHandle, configHandle, optionsList);
        }

        @Override
        public void authorize(Database optionsHandle, PathItem configHandle, JsonNode optionsList, AuthCallback callback) throws AttributeException
        {
            configHandle.execute(new AuthStep(), optionsList, callback);
        }

        @Override
        public void refresh(Database optionsHandle, PathItem configHandle, JsonNode optionsList, AuthCallback callback) throws AttributeException
        {
            configHandle.execute(new RefreshStep(), optionsList, callback);
        }

        @Override
        public void renew(Database optionsHandle, PathItem configHandle, JsonNode optionsList, AuthCallback callback) throws AttributeException
        {
            configHandle.execute(new SecondaryRequestHandler(), optionsList, callback);
        }

        @Override
        public AuthSession createSession(Database optionsHandle, JsonNode optionsList) throws AttributeException
        {
            // Session creation is delegated to one DefaultAuthHandler, which is shared by all
            // handlers.
            return DEFAULT_HANDLER.createSession(optionsHandle, optionsList);
        }
    }
}
