package cdata.jdbc.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import java.util.Properties;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.FtpStandIn;
import stubs.HttpFileServer;
import stubs.SftpStandIn;
import stubs.TlsFiles;
import stubs.WebHdfsServer;

/** An Access file on an HTTP(S), FTP, SFTP or WebHDFS stand-in is downloaded to TemporaryLocalFolder and queried. */
class RemoteFileTest {

  @TempDir
  Path served;

  @TempDir
  Path local;

  @TempDir
  Path keys;

  @BeforeEach
  void file() throws Exception {
    AccessFiles.accdb(served);
  }

  private Properties props(String dataSource, boolean deleteDownloaded, String... more) {
    Properties p = new Properties();
    p.setProperty("DataSource", dataSource);
    p.setProperty("TemporaryLocalFolder", local.toString());
    p.setProperty("DeleteDownloadedFiles", String.valueOf(deleteDownloaded));
    for (int i = 0; i < more.length; i += 2) {
      p.setProperty(more[i], more[i + 1]);
    }
    return p;
  }

  /** Reads Customers and checks the rows; then checks whether the local copy outlives the connection. */
  private void readCustomers(Properties p, boolean copyKept) throws SQLException {
    File copy = local.resolve("shop.accdb").toFile();
    try (Connection c = DriverManager.getConnection("jdbc:access:", p); Statement s = c.createStatement();
        ResultSet rs = s.executeQuery("SELECT * FROM Customers")) {
      int n = 0;
      while (rs.next()) {
        assertEquals(AccessFiles.CUSTOMERS[n][1], rs.getString("Name"));
        n++;
      }
      assertEquals(AccessFiles.CUSTOMERS.length, n);
      assertTrue(copy.isFile(), "the file is downloaded to TemporaryLocalFolder");
    }
    assertEquals(copyKept, copy.exists(), "DeleteDownloadedFiles decides whether the copy stays");
  }

  @Test
  void httpWithBasicLogin() throws Exception {
    HttpFileServer server = new HttpFileServer(served, "ann", "secret", "Basic", null).start();
    try {
      readCustomers(props("http://localhost:" + server.getPort() + "/shop.accdb", true,
          "ConnectionType", "HTTP", "AuthScheme", "Basic", "User", "ann", "Password", "secret"), false);
    } finally {
      server.stop();
    }
  }

  @Test
  void httpWithDigestLogin() throws Exception {
    HttpFileServer server = new HttpFileServer(served, "ann", "secret", "Digest", null).start();
    try {
      Properties p = props("http://localhost:" + server.getPort() + "/shop.accdb", false,
          "AuthScheme", "Digest", "User", "ann", "Password", "secret");
      readCustomers(p, true);
      readCustomers(p, true); // the next connection opens the kept copy
    } finally {
      server.stop();
    }
  }

  @Test
  void httpsTrustingTheServerCertificate() throws Exception {
    TlsFiles tls = TlsFiles.create(keys);
    HttpFileServer server = new HttpFileServer(served, "ann", "secret", "Basic", tls.serverContext()).start();
    try {
      readCustomers(props("https://localhost:" + server.getPort() + "/shop.accdb", true, "ConnectionType", "HTTPS",
          "AuthScheme", "Basic", "User", "ann", "Password", "secret", "SSLServerCert", tls.certificate.toString()), false);
    } finally {
      server.stop();
    }
  }

  @Test
  void ftpWithUserAndPassword() throws Exception {
    FtpStandIn server = FtpStandIn.start(served, "ann", "secret", null);
    try {
      readCustomers(props("ftp://localhost:" + server.getPort() + "/shop.accdb", true,
          "ConnectionType", "FTP", "User", "ann", "Password", "secret"), false);
    } finally {
      server.stop();
    }
  }

  @Test
  void ftpsWithUserAndPassword() throws Exception {
    TlsFiles tls = TlsFiles.create(keys);
    FtpStandIn server = FtpStandIn.start(served, "ann", "secret", tls);
    try {
      readCustomers(props("ftps://localhost:" + server.getPort() + "/shop.accdb", true, "ConnectionType", "FTPS",
          "User", "ann", "Password", "secret", "SSLServerCert", tls.certificate.toString()), false);
    } finally {
      server.stop();
    }
  }

  @Test
  void sftpWithPassword() throws Exception {
    SftpStandIn server = SftpStandIn.start(served, "ann", "secret", null);
    try {
      readCustomers(props("sftp://localhost:" + server.getPort() + "/shop.accdb", true,
          "ConnectionType", "SFTP", "User", "ann", "Password", "secret"), false);
    } finally {
      server.stop();
    }
  }

  @Test
  void sftpWithKey() throws Exception {
    KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
    gen.initialize(2048);
    KeyPair pair = gen.generateKeyPair();
    Path key = keys.resolve("id.pem");
    Files.writeString(key, "-----BEGIN PRIVATE KEY-----\n"
        + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(pair.getPrivate().getEncoded())
        + "\n-----END PRIVATE KEY-----\n");
    SftpStandIn server = SftpStandIn.start(served, "ann", "not-this-one", pair.getPublic());
    try {
      readCustomers(props("sftp://localhost:" + server.getPort() + "/shop.accdb", true, "ConnectionType", "SFTP",
          "User", "ann", "SSHAuthMode", "Public_Key", "SSHClientCert", key.toString(), "SSHClientCertType", "PEMKEY_FILE"), false);
    } finally {
      server.stop();
    }
  }

  @Test
  void hdfsOverWebHdfs() throws Exception {
    WebHdfsServer server = new WebHdfsServer(served).start();
    try {
      readCustomers(props("webhdfs://localhost:" + server.getPort() + "/shop.accdb", true,
          "ConnectionType", "HDFS", "User", "ann"), false);
    } finally {
      server.stop();
    }
  }

  private SQLException failure(Properties p) {
    return assertThrows(SQLException.class, () -> {
      try (Connection c = DriverManager.getConnection("jdbc:access:", p); Statement s = c.createStatement()) {
        s.executeQuery("SELECT * FROM Customers").close();
      }
    });
  }

  private static String messages(Throwable e) {
    StringBuilder sb = new StringBuilder();
    for (Throwable t = e; t != null; t = t.getCause()) {
      sb.append(t.getMessage()).append(" | ");
    }
    return sb.toString();
  }

  @Test
  void wrongPasswordFailsClearly() throws Exception {
    HttpFileServer server = new HttpFileServer(served, "ann", "secret", "Basic", null).start();
    try {
      SQLException e = failure(props("http://localhost:" + server.getPort() + "/shop.accdb", true,
          "AuthScheme", "Basic", "User", "ann", "Password", "wrong"));
      assertTrue(messages(e).contains("401"), messages(e));
    } finally {
      server.stop();
    }
    SftpStandIn sftp = SftpStandIn.start(served, "ann", "secret", null);
    try {
      SQLException e = failure(props("sftp://localhost:" + sftp.getPort() + "/shop.accdb", true,
          "ConnectionType", "SFTP", "User", "ann", "Password", "wrong"));
      assertTrue(messages(e).contains("login of user 'ann'"), messages(e));
    } finally {
      sftp.stop();
    }
  }

  @Test
  void missingFileFailsClearly() throws Exception {
    FtpStandIn ftp = FtpStandIn.start(served, "ann", "secret", null);
    try {
      SQLException e = failure(props("ftp://localhost:" + ftp.getPort() + "/none.accdb", true,
          "ConnectionType", "FTP", "User", "ann", "Password", "secret"));
      assertTrue(messages(e).contains("none.accdb"), messages(e));
    } finally {
      ftp.stop();
    }
    WebHdfsServer hdfs = new WebHdfsServer(served).start();
    try {
      SQLException e = failure(props("webhdfs://localhost:" + hdfs.getPort() + "/none.accdb", true, "ConnectionType", "HDFS"));
      assertTrue(messages(e).contains("was not found"), messages(e));
    } finally {
      hdfs.stop();
    }
    assertFalse(local.resolve("none.accdb").toFile().exists(), "a failed download leaves no local file");
  }

  @Test
  void unbuiltConnectionTypeIsRefused() {
    SQLException e = failure(props("/files/shop.accdb", true, "ConnectionType", "Box"));
    assertTrue(messages(e).contains("ConnectionType 'Box' is not available"), messages(e));
  }
}
