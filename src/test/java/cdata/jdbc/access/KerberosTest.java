package cdata.jdbc.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HttpFileServer;

/**
 * Subject.doAs(subject, connection) gets a SPNEGO token for KerberosSPN from a KDC in this
 * JVM (Kerby) and stores it as kerberostoken; with AuthScheme Negotiate it reaches an HTTP
 * stand-in that accepts it as the service HTTP/localhost.
 */
class KerberosTest {

  @TempDir
  static Path dir;

  static SimpleKdcServer kdc;
  static File clientKeytab;
  static File serviceKeytab;

  @BeforeAll
  static void startKdc() throws Exception {
    kdc = new SimpleKdcServer();
    kdc.setWorkDir(dir.toFile());
    kdc.setKdcRealm("EXAMPLE.COM");
    kdc.setKdcHost("localhost");
    kdc.setAllowUdp(false);
    try (ServerSocket s = new ServerSocket(0)) {
      kdc.setKdcTcpPort(s.getLocalPort());
    }
    kdc.init();
    kdc.start();
    clientKeytab = dir.resolve("ann.keytab").toFile();
    serviceKeytab = dir.resolve("http.keytab").toFile();
    kdc.createAndExportPrincipals(clientKeytab, "ann@EXAMPLE.COM");
    kdc.createAndExportPrincipals(serviceKeytab, "HTTP/localhost@EXAMPLE.COM");
    System.setProperty("java.security.krb5.conf", dir.resolve("krb5.conf").toString());
  }

  @AfterAll
  static void stopKdc() throws Exception {
    kdc.stop();
  }

  static Subject login(String principal, File keytab, boolean initiator) throws Exception {
    Map<String, String> options = new HashMap<>();
    options.put("useKeyTab", "true");
    options.put("keyTab", keytab.getPath());
    options.put("principal", principal);
    options.put("storeKey", "true");
    options.put("doNotPrompt", "true");
    options.put("refreshKrb5Config", "true");
    options.put("isInitiator", String.valueOf(initiator));
    LoginContext lc = new LoginContext("", new Subject(), null, new Configuration() {
      @Override
      public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
        return new AppConfigurationEntry[] {new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
            AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options)};
      }
    });
    lc.login();
    return lc.getSubject();
  }

  /** The service's side: whether it accepts "Negotiate <token>", and who sent it. */
  static boolean accept(String header, Subject service, AtomicReference<String> client) {
    try {
      byte[] token = Base64.getDecoder().decode(header.substring("Negotiate ".length()));
      return Subject.doAs(service, (PrivilegedExceptionAction<Boolean>) () -> {
        GSSContext context = GSSManager.getInstance().createContext((GSSCredential) null);
        context.acceptSecContext(token, 0, token.length);
        client.set(context.getSrcName().toString());
        return context.isEstablished();
      });
    } catch (Exception e) {
      return false;
    }
  }

  @Test
  void spnegoTokenReachesTheService() throws Exception {
    AccessFiles.accdb(dir);
    Subject service = login("HTTP/localhost@EXAMPLE.COM", serviceKeytab, false);
    AtomicReference<String> client = new AtomicReference<>();
    HttpFileServer files = new HttpFileServer(dir, h -> h.startsWith("Negotiate ") && accept(h, service, client), null).start();
    Properties p = new Properties();
    p.setProperty("ConnectionType", "HTTP");
    p.setProperty("DataSource", "http://localhost:" + files.getPort() + "/shop.accdb");
    p.setProperty("TemporaryLocalFolder", dir.resolve("copy").toString());
    p.setProperty("AuthScheme", "Negotiate");
    p.setProperty("KerberosSPN", "localhost");
    try (Connection c = DriverManager.getConnection("jdbc:access:", p)) {
      assertTrue(Subject.doAs(login("ann@EXAMPLE.COM", clientKeytab, true), (PrivilegedExceptionAction<Boolean>) c.unwrap(AccessConnection.class)));
      try (ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM Customers")) {
        assertTrue(rs.next());
        assertEquals(AccessFiles.CUSTOMERS.length, rs.getInt(1));
      }
      assertEquals("ann@EXAMPLE.COM", client.get());
    } finally {
      files.stop();
    }
  }

  @Test
  void wrongSpnFailsClearly() throws Exception {
    Properties p = new Properties();
    p.setProperty("DataSource", AccessFiles.accdb(java.nio.file.Files.createDirectories(dir.resolve("local"))).getPath());
    p.setProperty("KerberosSPN", "nosuchhost");
    try (Connection c = DriverManager.getConnection("jdbc:access:", p)) {
      PrivilegedActionException e = assertThrows(PrivilegedActionException.class,
          () -> Subject.doAs(login("ann@EXAMPLE.COM", clientKeytab, true), (PrivilegedExceptionAction<Boolean>) c.unwrap(AccessConnection.class)));
      assertTrue(e.getException().getMessage().contains("Server not found in Kerberos database"), e.getException().getMessage());
    }
  }
}
