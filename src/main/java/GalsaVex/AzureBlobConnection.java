/*
 * Wraps the Azure blob client with connection setup, upload helpers and error mapping. The
 * constructor authenticates the request, applies fixed and pass-through settings, then the
 * endpoint, credentials and the shared logging, upload, request and config options from
 * AzureConnectionSupport, in that order. Uploads go through sendWithContentType or
 * sendWithContentMd5, which add x-ms-blob headers for that one call only, or through BlobWriter.
 * Log and status callbacks go to an attached listener when one is set, and handleError turns
 * failures into not-found, access-denied or unauthorized errors.
 */
package GalsaVex;

import java.util.ArrayList;

class AzureBlobConnection extends AzureBlobClient implements AzureConnectionSupport.LogTarget, AzureConnectionSupport.RequestTarget, AzureConnectionSupport.UploadTarget, AzureConnectionSupport.ConfigTarget {
   /**
    * Kept for the default logging path that send uses when no listener is attached.
    */
   private final ConnectRequest props;
   private final BlobWriter blobWriter;
   /**
    * Read once from the request and passed to AzureConnectionSupport.log for every message that
    * has no attached listener.
    */
   private final ArrayList<String> prefixList;
   /**
    * Value of FileMimeType; when it is empty, uploads get no x-ms-blob-content-type header.
    */
   private final String mimeType;
   private final DriverLogger settings;
   /**
    * Set by attach; when non-null it receives log messages and status codes instead of the default
    * logger.
    */
   private LogListener target;
   private AzureConnectionSupport.StatusListener statusReceiver;
   /**
    * True only after configureAuth chooses bearer-token authentication; handleError reads it to
    * report authentication failures as unauthorized.
    */
   private boolean usingOAuth;

   public AzureBlobConnection(ConnectRequest props) throws AttributeException {
      // Authentication on the request runs before any field or setting is read from it.
      props.authenticate();
      this.props = props;
      this.settings = props.getConnectionContext();
      this.blobWriter = new BlobWriter(this, props);
      this.prefixList = AzureConnectionSupport.getPrefixList(props);
      this.mimeType = props.getParam("FileMimeType");
      // Strings of the form name=value are passed through getProperty to config as settings, while
      // a bare name, as in handleStatus, reads a value back.
      this.getProperty("FollowRedirects=1");
      // UseHTTPKeepAlive defaults to true when it is not given, so keep-alive stays on unless it
      // is turned off.
      this.getProperty("KeepAlive=" + StringUtil.formatBoolean(StringUtil.parseBoolean(props.getConnectionSetting("UseHTTPKeepAlive"), true)));
      this.getProperty("SimpleUploadLimit=-1");

      // Every parameter whose name is not in the exclusion list of isCustomProperty is forwarded
      // as name=value, with an empty value when it has none.
      for (String name : props.getParamNames()) {
         if (this.isCustomProperty(name)) {
            this.getProperty(name + "=" + props.getPropertyOr(name, ""));
         }
      }

      // Timeout falls back to 60 when the parameter is not set.
      super.setTimeout(props.getIntParamOr("Timeout", 60));
      this.getProperty("TransferredDataLimit=10000000");
      // The endpoint and credentials are set before the shared AzureConnectionSupport
      // configuration runs; configureAuth throws when no account or usable credential is given, so
      // construction fails at that step.
      configureEndpoint(this, props);
      configureAuth(this, props);
      AzureConnectionSupport.configureLogging((AzureConnectionSupport.LogTarget)this, props);
      AzureConnectionSupport.configureUploads((AzureConnectionSupport.UploadTarget)this, props);
      AzureConnectionSupport.configureRequests((AzureConnectionSupport.RequestTarget)this, props);
      AzureConnectionSupport.configureSettings((AzureConnectionSupport.ConfigTarget)this, props);
   }

   /**
    * A listener that implements both LogListener and StatusListener is stored in both fields, and
    * any other object is ignored; a later call replaces the stored listener.
    */
   public void attach(Object listener) {
      if (listener instanceof LogListener) {
         this.target = (LogListener)listener;
         super.addLogListener((LogListener)listener);
      }

      if (listener instanceof AzureConnectionSupport.StatusListener) {
         this.statusReceiver = (AzureConnectionSupport.StatusListener)listener;
      }

   }

   @Override
   public void send(int level, String agentId, String message) {
      // Without an attached LogListener, messages go to the shared logger built from the request,
      // its context and the prefix list.
      if (this.target != null) {
         this.target.log(level, agentId, message);
      } else {
         AzureConnectionSupport.log(this.props, this.prefixList, this.settings, level, agentId, message);
      }

   }

   @Override
   public void handleStatus(int statusCode) {
      // The status line is split on spaces, so HTTP/1.1 404 The specified blob does not exist.
      // gives protocol HTTP/1.1, code 404 and the remaining words rejoined as the description. A
      // short or non-numeric line throws and is caught here, so onStatus below still runs.
      try {
         if (this.statusReceiver != null) {
            String statusLine = this.getProperty("StatusLine");
            if (!StringUtil.isEmpty(statusLine)) {
               String[] tokens = StringUtil.split(statusLine, false, ' ');
               String protocol = tokens[0];
               int statusCodeValue = Integer.parseInt(tokens[1]);
               String description = StringUtil.join(" ", tokens, 2, tokens.length);
               this.statusReceiver.onStatusLine(protocol, statusCodeValue, description);
            }
         }
      } catch (Exception ignored) {
      }

      if (this.target != null) {
         this.target.onStatus(statusCode);
      }

   }

   @Override
   public String getProperty(String name) throws AttributeException {
      try {
         return super.config(name);
      } catch (Exception e) {
         throw ErrorFactory.wrap((Throwable)e);
      }
   }

   public int getPrefixCount() throws AttributeException {
      // Falls back to 0 when PrefixCount is empty or not a number.
      return StringUtil.toInt(this.getProperty("PrefixCount"), 0);
   }

   @Override
   public void sendWithContentType(String method, int lock, long bytesToSend) {
      // The current extra headers are saved so that the content-type header applies to this one
      // request; the finally block puts them back even when sending fails.
      String previousHeaders = this.getOtherHeaders();
      if (!StringUtil.isEmpty(this.mimeType)) {
         StringBuilder headers = new StringBuilder();
         // Existing headers are kept and separated from the new one by CRLF: with a previous
         // header A: 1 and type text/csv, the result is A: 1, CRLF, x-ms-blob-content-type:
         // text/csv.
         if (!StringUtil.isEmpty(previousHeaders)) {
            headers.append(previousHeaders);
            headers.append("\r\n");
         }

         headers.append("x-ms-blob-content-type: ").append(this.mimeType);
         this.setOtherHeaders(headers.toString());
      }

      try {
         super.sendWithContentType(method, lock, bytesToSend);
      } finally {
         this.setOtherHeaders(previousHeaders);
      }

   }

   /**
    * Unlike sendWithContentType, this method always adds the MD5 header, and the optional
    * content-type line ends with CRLF so the MD5 header can follow it; the request goes through
    * upload, and the earlier headers are restored afterwards.
    */
   public void sendWithContentMd5(String method, String uri, String md5Checksum) {
      String previousHeaders = this.getOtherHeaders();
      StringBuilder headers = new StringBuilder();
      if (!StringUtil.isEmpty(previousHeaders)) {
         headers.append(previousHeaders);
         headers.append("\r\n");
      }

      if (!StringUtil.isEmpty(this.mimeType)) {
         headers.append("x-ms-blob-content-type: ").append(this.mimeType).append("\r\n");
      }

      headers.append("x-ms-blob-content-md5: ").append(md5Checksum);
      this.setOtherHeaders(headers.toString());

      try {
         this.upload(method, uri);
      } finally {
         this.setOtherHeaders(previousHeaders);
      }

   }

   @Override
   public void writeBytes(byte[] content, String blobName, String contentType, String md5Checksum, boolean[] uploadResult) {
      // Delegates to the BlobWriter that the constructor built with this connection and the
      // request.
      this.blobWriter.write(content, blobName, contentType, md5Checksum, uploadResult);
   }

   @Override
   public void sendRequest(int httpMethod, String matcherId, String expressionValue, String logicalOperator) throws AttributeException {
      super.request(httpMethod, matcherId, expressionValue, logicalOperator);
   }

   private static void configureAuth(AzureBlobConnection conn, ConnectRequest props) throws AttributeException {
      // The account falls back to the user parameter when account is absent.
      String accountName = props.getStringParamOr("account", props.getParam("user"));
      String accessKey = props.getParam("accesskey");
      String sharedAccessSignature = props.getParam("AzureSharedAccessSignature");
      String oauthToken = props.getParam("token");
      String authScheme = props.getParam("authscheme");
      if (StringUtil.isEmpty(accountName)) {
         throw ErrorFactory.configurationError("AzureStorageAccount is required to connect to Azure Blob Storage.");
      } else {
         conn.setAccount(accountName);
         // hasAuthScheme is true only when authscheme names one of these five schemes;
         // AzureSettings.isSchemeSelected then uses it and the credential value to decide whether
         // a branch applies.
         boolean hasAuthScheme = StringUtil.containsValue(new String[]{"AzureAD", "AzureServicePrincipal", "AzureServicePrincipalCert", "AzureStorageSAS", "AccessKey"}, authScheme, true);
         // The branches are tried in the order access key, shared access signature, bearer token,
         // and the first one selected wins.
         if (AzureSettings.isSchemeSelected(hasAuthScheme, "AccessKey", authScheme, accessKey)) {
            AzureSettings.requireValue(accessKey, "AzureAccessKey");

            try {
               // Decoding only checks that the key is Base-64; the decoded bytes are discarded and
               // the key is passed on as given.
               StringUtil.decodeBase64(accessKey);
               conn.setAccessKey(accessKey);
            } catch (Exception e) {
               throw ErrorFactory.create("The provided AzureAccessKey is not a valid Base-64 string. {0}", StringUtil.describe(e));
            }
         } else if (AzureSettings.isSchemeSelected(hasAuthScheme, "AzureStorageSAS", authScheme, sharedAccessSignature)) {
            AzureSettings.requireValue(sharedAccessSignature, "SharedAccessSignature");
            conn.getProperty("SharedAccessSignature=" + sharedAccessSignature);
         } else {
            // Getting here with none of the three token-based schemes selected means no credential
            // matched, so the configuration error lists the accepted properties.
            if (!AzureSettings.isAnySchemeSelected(hasAuthScheme, new String[]{"AzureAD", "AzureServicePrincipal", "AzureServicePrincipalCert"}, authScheme, oauthToken)) {
               throw ErrorFactory.configurationError("One of the following properties is required to authenticate with Azure Blob Storage: \r\nAzureAccessKey\r\nAzureSharedAccessSignature\r\nOAuthAccessToken");
            }

            AzureSettings.requireValue(oauthToken, "OAuthAccessToken");
            // Sets the bearer header and marks OAuth use for handleError.
            conn.setAuthorization("Bearer " + oauthToken);
            conn.usingOAuth = true;
         }

      }
   }

   private static void configureEndpoint(AzureBlobConnection conn, ConnectRequest props) throws AttributeException {
      String azureEnvironment = props.getParam("AzureEnvironment");
      // AzureSettings supplies the endpoint for the chosen AzureEnvironment, and it is applied as
      // a setting.
      String endpoint = AzureSettings.getEndpoint(azureEnvironment);
      conn.getProperty("Endpoint=" + endpoint);
   }

   // Credentials and path properties are not passed through as component settings.
   private boolean isCustomProperty(String name) {
      return !StringUtil.containsValue(new String[]{"AccessKey", "SecretKey", "RemotePath", "User", "Password", "URL", "StorageBaseURL", "RemoteFile", "cdata_internal_absolute_path"}, name, true);
   }

   public void handleError(String objectName, Exception cause) throws AttributeException {
      // Only bearer-token connections turn a Server failed to authenticate the request message
      // into an unauthorized error; all other errors go through translateError, so this method
      // always throws.
      if (this.usingOAuth && StringUtil.contains(StringUtil.describe(cause), "Server failed to authenticate the request", true)) {
         throw ErrorFactory.unauthorized(StringUtil.describe(cause), cause);
      } else {
         throw this.translateError(objectName, cause);
      }
   }

   private AttributeException translateError(String objectName, Exception cause) {
      // Checks run in order: ContainerNotFound reports the configured container, BlobNotFound
      // reports the given object name, and a 403 status with either permission code gives access
      // denied; any other error is wrapped as it is.
      String errorMessage = StringUtil.describe(cause);
      if (StringUtil.contains(errorMessage, "ContainerNotFound", true)) {
         return ErrorFactory.notFound("container", this.getContainer(), cause);
      } else if (StringUtil.contains(errorMessage, "BlobNotFound", true)) {
         return ErrorFactory.notFound(objectName, cause);
      } else if (StringUtil.isEqual(DbErrors.getStatusCode(ErrorFactory.wrap((Throwable)cause)), "403") && (StringUtil.contains(errorMessage, "AuthorizationPermissionMismatch", false) || StringUtil.contains(errorMessage, "InsufficientAccountPermissions", false))) {
         return ErrorFactory.accessDenied(objectName, cause);
      } else {
         return ErrorFactory.wrap((Throwable)cause);
      }
   }
}
