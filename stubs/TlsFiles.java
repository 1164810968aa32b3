package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN helper: a self-signed TLS certificate for "localhost", made with the JDK's keytool, for
 * the HTTPS and FTPS stand-ins. The PEM file is what the driver's SSLServerCert accepts.
 */
public class TlsFiles {

  public final Path keystore;
  public final Path certificate;
  public final String password = "standin";

  private TlsFiles(Path dir) {
    this.keystore = dir.resolve("standin.p12");
    this.certificate = dir.resolve("standin.pem");
  }

  public static TlsFiles create(Path dir) throws IOException, InterruptedException {
    Files.createDirectories(dir);
    TlsFiles t = new TlsFiles(dir);
    String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
    run(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
        "-ext", "SAN=dns:localhost", "-validity", "2", "-storetype", "PKCS12", "-keystore", t.keystore.toString(),
        "-storepass", t.password, "-keypass", t.password);
    run(keytool, "-exportcert", "-rfc", "-alias", "standin", "-keystore", t.keystore.toString(), "-storepass", t.password,
        "-file", t.certificate.toString());
    return t;
  }

  private static void run(String... cmd) throws IOException, InterruptedException {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    if (p.waitFor() != 0) {
      throw new IOException("keytool failed: " + out);
    }
  }

  /** A server-side TLS context with this certificate. */
  public SSLContext serverContext() throws Exception {
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = Files.newInputStream(keystore)) {
      ks.load(in, password.toCharArray());
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, password.toCharArray());
    SSLContext ctx = SSLContext.getInstance("TLS");
    ctx.init(kmf.getKeyManagers(), null, null);
    return ctx;
  }
}
