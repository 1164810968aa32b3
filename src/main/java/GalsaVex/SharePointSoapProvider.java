package GalsaVex;

import java.util.HashMap;

/**
 * The "sharepoint soap" storage: DataSource is "Library/folder/file.accdb" of the site whose URL
 * is StorageBaseURL; SharePointEdition, User, Password and AuthScheme give the login. Read by
 * SharePointStore.
 */
class SharePointSoapProvider extends StorageProvider implements DialectHooks {

  public static final SharePointSoapProvider INSTANCE = new SharePointSoapProvider();

  private SharePointSoapProvider() {
    super("sharepoint soap", "", false, false, false, false);
  }

  @Override
  public HashMap<String, String> parseUri(String uri) {
    return EntryListFactory.getProperties(this, uri);
  }

  /** The connection settings, with the inputs SharePointConfig reads (siteurl, edition). */
  @Override
  public void prepare(Database session, PathItem scope, JsonNode arguments) throws AttributeException {
    PathNormalizer.applyConnectionSettings(arguments, session);
    arguments.set("siteurl", session.getProperty("StorageBaseURL"));
    arguments.set("edition", StringUtil.coalesce(session.getProperty("SharePointEdition"), "SharePointOnline"));
  }

  @Override
  protected ConnectionHandle createStore(ConnectRequest request, ErrorHolder sink) throws AttributeException {
    return new SharePointStore(request, sink);
  }
}
