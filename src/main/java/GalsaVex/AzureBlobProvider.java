package GalsaVex;

import java.util.HashMap;

/**
 * The "azure blob storage" storage: DataSource is "container/folder/file.accdb" (a leading "/" is
 * allowed), read by AzureBlobStore with AzureStorageAccount and the AuthScheme's credential
 * (AzureAccessKey, AzureSharedAccessSignature, or an OAuth token).
 */
class AzureBlobProvider extends StorageProvider implements DialectHooks {

  public static final AzureBlobProvider INSTANCE = new AzureBlobProvider();

  private AzureBlobProvider() {
    super("azure blob storage", "", false, false, false, false);
  }

  @Override
  public HashMap<String, String> parseUri(String uri) {
    return EntryListFactory.getProperties(this, uri);
  }

  /** The connection settings, with the names AzureBlobConnection reads (account, accesskey, token). */
  @Override
  public void prepare(Database session, PathItem scope, JsonNode arguments) throws AttributeException {
    PathNormalizer.applyConnectionSettings(arguments, session);
    if (StringUtil.isEmpty(arguments.get("account"))) {
      arguments.set("account", session.getProperty("AzureStorageAccount"));
    }
    arguments.set("accesskey", StringUtil.coalesce(session.getProperty("AzureAccessKey"), session.getProperty("AccessKey")));
    if (StringUtil.isEmpty(arguments.get("token"))) {
      arguments.set("token", session.getProperty("OAuthAccessToken"));
    }
  }

  @Override
  protected ConnectionHandle createStore(ConnectRequest request, ErrorHolder sink) throws AttributeException {
    return new AzureBlobStore(request, sink);
  }

  /** Azure AD sign-in takes the same steps as for Azure Data Lake Storage. */
  @Override
  public Result createAuth(Database session, JsonNode arguments) throws AttributeException {
    return AzureDataLakeGen2.instance.createAuth(session, arguments);
  }
}
