package GalsaVex;

import java.util.HashMap;

/**
 * Singleton provider for the "dropbox" scheme; the only instance is INSTANCE, since the
 * constructor is private.
 */
class DropboxProvider extends AuthToken implements DialectHooks
{
    public static final DropboxProvider INSTANCE = new DropboxProvider();

    private DropboxProvider()
    {
        super("dropbox", "dropbox://", false, false, false, false);
    }

    @Override
    public HashMap<String, String> getProperties(String optionsString) throws AttributeException
    {
        return EntryListFactory.getProperties(this, optionsString);
    }

    @Override
    public void configure(Database optionsHandle, PathItem configHandle, JsonNode optionsList) throws AttributeException
    {
        (new SharedOptionsConfigurer()).configure(null, optionsHandle, optionsList);

        // Reads the Dropbox-specific option and passes it on under the generic name
        // "IncludeTeamResources", defaulting to "false" when unset.
        String includeTeamResourcesOptionValue = StringUtil.orDefault(optionsHandle.getValue("IncludeDropboxTeamResources"), "false");
        optionsList.setValue("IncludeTeamResources", includeTeamResourcesOptionValue);
    }

    @Override
    protected ConnectionHandle createConnection(ConnectRequest authHandle, ErrorHolder errorHandler) throws AttributeException
    {
        // The Dropbox connection is wrapped in a RecursiveListingFilter, so callers get the
        // filter, not the bare connection.
        return new RecursiveListingFilter(new DropboxConnection(authHandle, errorHandler), authHandle);
    }

    @Override
    public Result createHandler(Database optionsHandle, JsonNode optionsList) throws AttributeException
    {
        // Each call returns a new handler, but all of them delegate plain configuration back to
        // the shared INSTANCE.
        return new DropboxHandler();
    }

    static class DropboxHandler implements Result, SyncHandlerProvider
    {
        /**
         * Shared by every DropboxHandler; sync handlers come from the default provider, with
         * nothing specific to Dropbox.
         */
        public static final SyncHandlerProvider DEFAULT_HANDLER = new DefaultSyncHandlerProvider();

        private DropboxHandler()
        {
        }

        @Override
        public void configure(Database optionsHandle, PathItem configHandle, JsonNode optionsList) throws AttributeException
        {
            DropboxProvider.INSTANCE.configure(optionsHandle, configHandle, optionsList);
        }

        @Override
        public void configureWithCallback(Database optionsHandle, PathItem configHandle, JsonNode optionsList, ResultCallback callback) throws AttributeException
        {
            configHandle.addHandler(new PrimaryRequestHandler(), optionsList, callback);
        }

        @Override
        public void configureWithCallbackAlt(Database optionsHandle, PathItem configHandle, JsonNode optionsList, ResultCallback callback) throws AttributeException
        {
            configHandle.addHandler(new AlternateRequestHandler(), optionsList, callback);
        }

        @Override
        public void configureWithCallbackSecond(Database optionsHandle, PathItem configHandle, JsonNode optionsList, ResultCallback callback) throws AttributeException
        {
            configHandle.addHandler(new SecondaryRequestHandler(), optionsList, callback);
        }

        @Override
        public SyncHandler getSyncHandler(Database optionsHandle, JsonNode optionsList) throws AttributeException
        {
            return DEFAULT_HANDLER.getSyncHandler(optionsHandle, optionsList);
        }
    }
}
