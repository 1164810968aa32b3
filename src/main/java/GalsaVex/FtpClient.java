package GalsaVex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

/**
 * An FTP or FTPS session (Apache Commons Net) for one request: the host and port come from the
 * DataSource URI, the login from User and Password, FTPS (explicit TLS) trusts SSLServerCert, and
 * Timeout applies. It connects and logs in on first use. The "directory" set with setDirectory is
 * the remote file that store writes.
 */
class FtpClient {

  private final ConnectRequest settings;
  private final boolean secure;
  private FTPClient ftp;
  private String directory = "";

  FtpClient(ConnectRequest settings) {
    this.settings = settings;
    this.secure = settings.getAuthType() == StorageRegistry.FTPS;
  }

  private FTPClient session() throws ServerException {
    if (ftp != null && ftp.isConnected()) {
      return ftp;
    }
    String host = settings.getPropertyOr("host", "");
    int port = StringUtil.toInt(settings.getProperty("port"), 21);
    String user = StringUtil.coalesce(settings.getConnectionSetting("User"), "anonymous");
    try {
      FTPClient client;
      if (secure) {
        FTPSClient tls = new FTPSClient(false);
        tls.setTrustManager(null);
        tls.setEndpointCheckingEnabled(true);
        String cert = settings.getConnectionSetting("SSLServerCert");
        if (!StringUtil.isEmpty(cert)) {
          tls = new FTPSClient(false, HttpClientConnection.sslContext(cert.trim()));
        }
        client = tls;
      } else {
        client = new FTPClient();
      }
      int timeout = StringUtil.toInt(settings.getConnectionSetting("Timeout"), 60);
      if (timeout > 0) {
        client.setConnectTimeout(timeout * 1000);
        client.setDefaultTimeout(timeout * 1000);
        client.setDataTimeout(Duration.ofSeconds(timeout));
      }
      client.connect(host, port);
      if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
        String reply = client.getReplyString();
        client.disconnect();
        throw new ServerException("The FTP server " + host + ":" + port + " refused the connection: " + reply.trim(), null);
      }
      if (secure) {
        ((FTPSClient) client).execPBSZ(0);
        ((FTPSClient) client).execPROT("P");
      }
      if (!client.login(user, StringUtil.nvl(settings.getConnectionSetting("Password"), ""))) {
        String reply = client.getReplyString();
        int code = client.getReplyCode();
        client.disconnect();
        throw new AuthException(0, String.valueOf(code), "The FTP login of user '" + user + "' to " + host + ":" + port + " failed: " + reply.trim(), null);
      }
      client.enterLocalPassiveMode();
      client.setFileType(FTP.BINARY_FILE_TYPE);
      ftp = client;
      return client;
    } catch (IOException e) {
      throw new ServerException("Cannot connect to the FTP server " + host + ":" + port + ": " + StringUtil.describe(e), e);
    }
  }

  private ServerException failure(String what) {
    return new ServerException(what + " failed: " + ftp.getReplyString().trim(), null);
  }

  /** Downloads the remote file into the sink. */
  void retrieve(String path, OutputStream out) throws IOException {
    if (!session().retrieveFile(path, out)) {
      throw failure("Downloading " + path);
    }
  }

  FTPFile[] list(String path) throws IOException {
    FTPFile[] files = session().listFiles(path);
    if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
      throw failure("Listing " + path);
    }
    return files;
  }

  String[] listNames(String path) throws IOException {
    String[] names = session().listNames(path);
    if (names == null) {
      throw failure("Listing " + path);
    }
    return names;
  }

  void removeDirectory(String path) throws IOException {
    if (!session().removeDirectory(path)) {
      throw failure("Removing the directory " + path);
    }
  }

  void removeFile(String path) throws IOException {
    if (!session().deleteFile(path)) {
      throw failure("Deleting " + path);
    }
  }

  /** Sets the remote file that store writes. */
  void setDirectory(String path) {
    this.directory = path;
  }

  String getWorkingDirectory() {
    return directory;
  }

  /** Uploads the stream to the remote file set with setDirectory. */
  void store(InputStream data) throws IOException {
    if (!session().storeFile(directory, data)) {
      throw failure("Uploading " + directory);
    }
  }

  /** Ends a transfer (storeFile completes its own; nothing is pending). */
  void completePendingCommand() {
  }

  String getCurrentDirectory() {
    try {
      return session().printWorkingDirectory();
    } catch (IOException e) {
      throw new ServerException("Reading the FTP working directory failed: " + StringUtil.describe(e), e);
    }
  }

  void changeDirectory(String path) {
    try {
      if (!session().changeWorkingDirectory(path)) {
        throw failure("Changing the FTP working directory to " + path);
      }
    } catch (IOException e) {
      throw new ServerException("Changing the FTP working directory failed: " + StringUtil.describe(e), e);
    }
  }

  void makeDirectory(String path) {
    try {
      session().makeDirectory(path);
    } catch (IOException e) {
      throw new ServerException("Creating the FTP directory " + path + " failed: " + StringUtil.describe(e), e);
    }
  }

  void logout() throws ServerException {
    if (ftp != null && ftp.isConnected()) {
      try {
        ftp.logout();
      } catch (IOException e) {
        throw new ServerException("The FTP logout failed: " + StringUtil.describe(e), e);
      } finally {
        disconnect();
      }
    }
  }

  void disconnect() throws ServerException {
    if (ftp != null && ftp.isConnected()) {
      try {
        ftp.disconnect();
      } catch (IOException e) {
        throw new ServerException("Closing the FTP connection failed: " + StringUtil.describe(e), e);
      }
    }
  }
}
