/*
 * Registers the https scheme as a StorageProvider whose URI parsing, preparation, store creation
 * and auth creation all run in the http handler's shared instance with the same arguments.
 */
package GalsaVex;

import java.util.HashMap;

/**
 * Singleton for the https scheme; every operation delegates to HttpProtocolHandler.INSTANCE, so
 * only the scheme name, prefix and flags passed to StorageProvider differ.
 */
class HttpsHandler
  extends StorageProvider
  implements DialectHooks
{
  public static final HttpsHandler INSTANCE = new HttpsHandler();
  
  private HttpsHandler()
  {
    // Passes the scheme name, its URI prefix and four flags whose meaning StorageProvider defines;
    // because the constructor is private, INSTANCE stays the only object.
    super("https", "https://", false, true, false, false);
  }
  
  @Override
  public HashMap<String, String> parseUri(String paramString)
    throws AttributeException
  {
    return HttpProtocolHandler.INSTANCE.parseUri(paramString);
  }
  
  @Override
  public void prepare(Database paramDatabaseHandle, PathItem paramPathItem, JsonNode paramBasePropertySet)
    throws AttributeException
  {
    HttpProtocolHandler.INSTANCE.prepare(paramDatabaseHandle, paramPathItem, paramBasePropertySet);
  }
  
  @Override
  protected ConnectionHandle createStore(ConnectRequest paramDatabase, ErrorHolder paramParameterList)
    throws AttributeException
  {
    return HttpProtocolHandler.INSTANCE.createStore(paramDatabase, paramParameterList);
  }
  
  @Override
  public Result createAuth(Database paramDatabaseHandle, JsonNode paramJsonNode)
    throws AttributeException
  {
    return HttpProtocolHandler.INSTANCE.createAuth(paramDatabaseHandle, paramJsonNode);
  }
}
