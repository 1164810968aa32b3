/*
 * Holds the settings of one connection: protocol, path, realm, port, domain, timeout, service URL,
 * auth token and session id. All of them are set only through a constructor. Only the service URL,
 * token and session id have getters here, and clone is made public.
 */
package GalsaVex;

public class ConnectionDetails extends BaseAddress {
   // connection information
   private String realm;
   private String domain;
   private String port;
   private String protocol;
   private long timeout;
   private String path;
   private String serviceUrl;
   private String authToken;
   private String sessionId;

   public ConnectionDetails(String protocol, String path, String realm, String port,
         String domain, long timeout, String serviceUrl, String authToken,
         String sessionId) {
      this.protocol = protocol;
      this.path = path;
      this.realm = realm;
      this.port = port;
      this.domain = domain;
      this.timeout = timeout;
      this.serviceUrl = serviceUrl;
      this.authToken = authToken;
      this.sessionId = sessionId;
   }

   /**
    * Starts every string field as empty and the timeout at zero, so the three getters return empty
    * strings rather than null when this constructor is used.
    */
   public ConnectionDetails() {
      protocol = "";
      path = "";
      realm = "";
      port = "";
      domain = "";
      timeout = 0;
      serviceUrl = "";
      authToken = "";
      sessionId = "";
   }

   /**
    * @return Returns the serviceUrl.
    */
   public String getServiceUrl() {
      return serviceUrl;
   }

   /**
    * @return Returns the authToken.
    */
   public String getAuthToken() {
      return authToken;
   }

   /**
    * @return Returns the sessionId.
    */
   public String getSessionId() {
      return sessionId;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      // Widens clone to public and lets the parent's CloneNotSupportedException pass through
      // unchanged.
      return super.clone();
   }
}
