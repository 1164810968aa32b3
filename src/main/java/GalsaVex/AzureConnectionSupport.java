package GalsaVex;

import java.util.ArrayList;

/**
 * The roles an Azure Blob client plays for its connection (logging, uploads, requests and
 * settings) and the setup of each from the connection's settings.
 */
public final class AzureConnectionSupport {

  private AzureConnectionSupport() {
  }

  /** Receives the client's log lines and response statuses. */
  public interface LogTarget {
    void send(int level, String agentId, String message);

    void handleStatus(int statusCode);
  }

  /** Sends blob uploads. */
  public interface UploadTarget {
    void sendWithContentType(String method, int lock, long bytesToSend);

    void writeBytes(byte[] content, String blobName, String contentType, String md5Checksum, boolean[] uploadResult);
  }

  /** Sends other requests of the service. */
  public interface RequestTarget {
    void sendRequest(int httpMethod, String matcherId, String expressionValue, String logicalOperator) throws AttributeException;
  }

  /** Takes "Name=value" settings (and returns the value of "Name"). */
  public interface ConfigTarget {
    String getProperty(String name) throws AttributeException;
  }

  /** Receives the status line of each response. */
  public interface StatusListener {
    void onStatusLine(String protocol, int statusCode, String description);
  }

  /** The agent ids whose log lines are written (LogModules); empty for all. */
  public static ArrayList<String> getPrefixList(ConnectRequest props) throws AttributeException {
    ArrayList<String> list = new ArrayList<>();
    String modules = props.getConnectionSetting("LogModules");
    if (!StringUtil.isEmpty(modules)) {
      for (String m : modules.split("[;,]")) {
        if (!m.trim().isEmpty()) {
          list.add(m.trim());
        }
      }
    }
    return list;
  }

  /** Log lines go through LogTarget.send, so nothing needs to be set. */
  public static void configureLogging(LogTarget target, ConnectRequest props) {
  }

  /** Uploads are sent whole (SimpleUploadLimit=-1), so nothing needs to be set. */
  public static void configureUploads(UploadTarget target, ConnectRequest props) {
  }

  /** Requests need no settings beyond the connection's. */
  public static void configureRequests(RequestTarget target, ConnectRequest props) {
  }

  /** Passes the transport settings (TLS server certificate, proxy) to the client. */
  public static void configureSettings(ConfigTarget target, ConnectRequest props) throws AttributeException {
    for (String name : new String[] {"SSLServerCert", "ProxyServer", "ProxyPort", "ProxyUser", "ProxyPassword", "ProxyAutoDetect"}) {
      String value = props.getParam(name);
      if (!StringUtil.isEmpty(value)) {
        target.getProperty(name + "=" + value);
      }
    }
  }

  /** Writes a client log line to the connection's log when its agent is one of the prefixes (or there are none). */
  public static void log(ConnectRequest props, ArrayList<String> prefixList, DriverLogger log, int level, String agentId, String message) {
    if (log == null) {
      return;
    }
    boolean wanted = prefixList.isEmpty();
    for (String p : prefixList) {
      wanted |= agentId != null && agentId.regionMatches(true, 0, p, 0, p.length());
    }
    if (wanted) {
      log.log(level, LogCategories.STORAGE, "{0}: {1}", agentId, message);
    }
  }
}
