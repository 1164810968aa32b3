package stubs;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.List;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfiguration;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.ftpserver.ftplet.UserManager;

/**
 * STAND-IN for an FTP / FTPS server (the driver's FTP and FTPS storages): Apache FtpServer
 * (org.apache.ftpserver:ftpserver-core) started in the JVM on the loopback interface, one user
 * whose home is a folder of real files. FTPS is explicit TLS (AUTH TLS) with a TlsFiles
 * certificate. Start: FtpStandIn.start(folder, user, password, tlsOrNull); DataSource
 * ftp://localhost:getPort()/name (ftps:// for TLS).
 */
public class FtpStandIn {

  private final FtpServer server;
  private final int port;

  private FtpStandIn(FtpServer server, int port) {
    this.server = server;
    this.port = port;
  }

  public static FtpStandIn start(Path root, String user, String password, TlsFiles tls) throws Exception {
    int port;
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    FtpServerFactory factory = new FtpServerFactory();
    ListenerFactory listener = new ListenerFactory();
    listener.setServerAddress("localhost");
    listener.setPort(port);
    DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
    data.setPassiveExternalAddress("localhost");
    if (tls != null) {
      SslConfigurationFactory ssl = new SslConfigurationFactory();
      ssl.setKeystoreFile(tls.keystore.toFile());
      ssl.setKeystoreType("PKCS12");
      ssl.setKeystorePassword(tls.password);
      ssl.setKeyPassword(tls.password);
      SslConfiguration config = ssl.createSslConfiguration();
      listener.setSslConfiguration(config);
      listener.setImplicitSsl(false);
      data.setSslConfiguration(config);
    }
    listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
    factory.addListener("default", listener.createListener());
    PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
    users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
    UserManager manager = users.createUserManager();
    BaseUser u = new BaseUser();
    u.setName(user);
    u.setPassword(password);
    u.setHomeDirectory(root.toFile().getAbsolutePath());
    u.setAuthorities(List.of(new WritePermission()));
    manager.save(u);
    factory.setUserManager(manager);
    FtpServer server = factory.createServer();
    server.start();
    return new FtpStandIn(server, port);
  }

  public int getPort() {
    return port;
  }

  public void stop() {
    server.stop();
  }
}
