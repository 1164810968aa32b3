package GalsaVex;

import java.util.ArrayList;

/** The roles of a document browser over a container storage, and its settings and log helpers. */
final class DocumentSupport {

  private DocumentSupport() {
  }

  interface FolderBrowser {
    void setListener(Object listener);

    void openFolder() throws AttributeException;

    int getDocumentCount() throws AttributeException;

    boolean isDocumentFolder(int index) throws AttributeException;

    String getDocumentFileName(int index) throws AttributeException;

    String getDocumentModified(int index) throws AttributeException;

    String getDocumentCreated(int index) throws AttributeException;

    void setFolder(String folder);

    String getSetting(String name) throws AttributeException;
  }

  interface FileTransfer {
    void setFileName(String name);

    void upload() throws AttributeException;

    void deleteFile(String name) throws AttributeException;
  }

  interface ProxyOptions {
    void setProxyHost(String host);

    void setProxyPort(int port);

    void setProxyUser(String user);

    void setProxyPassword(String password);

    void setProxyType(int type);
  }

  interface FirewallOptions {
    void setFirewall(int type, String host, String user, String credential);

    void setFirewallPassword(String password);
  }

  interface ServerOptions {
    void unsupported(int agentType, String agentUrl, String agentUser, String agentPassword) throws AttributeException;

    void setServer(String host, int port) throws AttributeException;

    void setUser(String user);

    void setPassword(String password);

    void setSshKey(String key);

    void setSslMode(int mode);
  }

  /** The folders named by the Folders setting (comma-separated). */
  static ArrayList<String> getFolders(ConnectRequest settings) throws AttributeException {
    ArrayList<String> folders = new ArrayList<>();
    for (String f : StringUtil.splitList(StringUtil.nvl(settings.getParam("Folders"), ""), true)) {
      if (!f.isEmpty()) {
        folders.add(f);
      }
    }
    return folders;
  }

  /** Writes a log line of the browser to the connection's log. */
  static void log(ConnectRequest settings, ArrayList<String> folders, DriverLogger log, int level, String logType, String message) {
    if (log != null) {
      log.log(level, LogCategories.STORAGE, "{0}: {1}", logType, message);
    }
  }
}
