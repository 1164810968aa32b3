package GalsaVex;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the settings of an Azure Data Lake Storage Gen2 request: the URL with its query, and the
 * credentials of the AuthScheme (AccessKey: Shared Key signing with AzureStorageAccount and
 * AzureAccessKey; AzureStorageSAS: the AzureSharedAccessSignature query; OAuth schemes: the bearer
 * token). Without an AuthScheme the first credential given is used, in that order.
 */
public final class RequestBuilder {

  private RequestBuilder() {
  }

  public static RequestSettings build(ConnectRequest conn, String method, String url, HashMap params, long length) throws AttributeException {
    RequestSettings request = new RequestSettings(conn.getSettings(), conn.getConnectionContext());
    StringBuilder full = new StringBuilder(url);
    if (params != null) {
      for (Object o : params.entrySet()) {
        Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
        full.append(full.indexOf("?") < 0 ? '?' : '&').append(StringUtil.percentEncode(String.valueOf(e.getKey())))
            .append('=').append(StringUtil.percentEncode(String.valueOf(e.getValue())));
      }
    }
    String scheme = conn.getParam("AuthScheme");
    String key = StringUtil.coalesce(conn.getParam("AzureAccessKey"), conn.getParam("AccessKey"));
    String sas = conn.getParam("AzureSharedAccessSignature");
    String token = StringUtil.coalesce(conn.getParam("token"), conn.getParam("OAuthAccessToken"));
    boolean named = StringUtil.containsValue(new String[] {"AccessKey", "AzureStorageSAS", "AzureAD", "AzureMSI", "AzureServicePrincipal", "AzureServicePrincipalCert", "OAuth"}, scheme, true);
    request.addHeader("x-ms-version", AzureSettings.VERSION);
    if (AzureSettings.isSchemeSelected(named, "AccessKey", scheme, key)) {
      AzureSettings.requireValue(key, "AzureAccessKey");
      request.addHeader("x-ms-date", AzureSettings.now());
      request.setAuthorization(AzureSettings.sharedKey(conn.getProperty("ADLGen2Account"), key, method, full.toString(), request.getHeaders(), length, null));
    } else if (AzureSettings.isSchemeSelected(named, "AzureStorageSAS", scheme, sas)) {
      AzureSettings.requireValue(sas, "AzureSharedAccessSignature");
      full.append(full.indexOf("?") < 0 ? '?' : '&').append(sas.replaceFirst("^\\?", ""));
    } else if (!StringUtil.isEmpty(token)) {
      request.setAuthorization("Bearer " + token);
    } else {
      throw ErrorFactory.configurationError("One of AzureAccessKey, AzureSharedAccessSignature or OAuthAccessToken is required to connect to Azure Data Lake Storage Gen2.");
    }
    request.setUrl(full.toString());
    request.setErrorMessageXPath("/json/error/message");
    return request;
  }

  /** Whether the connection authenticates with an OAuth token. */
  public static boolean usesTokenAuth(Database session) {
    String scheme = session.getProperty("AuthScheme");
    return scheme != null && scheme.matches("(?i)OAuth.*|AzureAD|AzureMSI|AzureServicePrincipal.*");
  }
}
