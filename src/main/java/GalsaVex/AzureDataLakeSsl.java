package GalsaVex;

import java.util.HashMap;

class AzureDataLakeSsl extends StorageProvider implements DialectHooks {
    public static final AzureDataLakeSsl INSTANCE = new AzureDataLakeSsl();

    private AzureDataLakeSsl() {
        super("azure data lake storage gen2 ssl", "abfss://", false, false, false, false);
    }

    @Override
    public HashMap<String, String> parseUri(String name) throws AttributeException {
        return AzureDataLakeGen2.instance.parseUri(name);
    }

    @Override
    public void prepare(Database connection, PathItem item, JsonNode element) throws AttributeException {
        AzureDataLakeGen2.instance.prepare(connection, item, element);
    }

    @Override
    protected ConnectionHandle createStore(ConnectRequest connection, ErrorHolder error) throws AttributeException {
        return AzureDataLakeGen2.instance.createStore(connection, error);
    }

    @Override
    public Result createAuth(Database connection, JsonNode element) throws AttributeException {
        return AzureDataLakeGen2.instance.createAuth(connection, element);
    }
}
