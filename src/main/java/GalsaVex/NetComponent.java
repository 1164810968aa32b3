package GalsaVex;

import java.util.concurrent.atomic.AtomicReference;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

/**
 * The base of the socket components: local host and port, the TLS start mode and certificate,
 * configuration settings, error reports and the lock their threads share.
 */
abstract class NetComponent {

  /** TLS start modes: 0 automatic, 1 implicit, 2 explicit, 3 none. */
  static final int SSL_NONE = 3;

  protected final Object lock = new Object();
  protected final Object component;
  protected final Object container;
  protected String localHost;
  protected final AtomicReference<byte[]> localHostAddress = new AtomicReference<byte[]>();
  protected boolean daemonThreads = true;
  private int localPort;
  private int sslStartMode = SSL_NONE;
  private byte[] sslCert;
  private String sslCertPassword;
  private SSLContext sslContext;
  private SSLParameters sslParameters;

  NetComponent(Object component, Object container) {
    this.component = component;
    this.container = container;
  }

  /** Reads or sets a setting (Name or Name=Value); unknown names give "". */
  protected String config(ConfigRequest property) {
    if (property.isNamed("UseDaemonThreads")) {
      if (property.isGet()) {
        return Boolean.toString(daemonThreads);
      }
      daemonThreads = property.getBoolean();
    }
    return "";
  }

  public void setLocalPort(int localPort) throws FileException {
    if (localPort < 0 || localPort > 65535) {
      throw new FileException(105, "The port " + localPort + " is not between 0 and 65535.");
    }
    this.localPort = localPort;
  }

  public int getLocalPort() {
    return localPort;
  }

  public void setLocalHost(String localHost) throws FileException {
    this.localHost = localHost;
  }

  public String getLocalHost() {
    return localHost;
  }

  /** Nothing must be finished before the component starts. */
  protected void checkReady() throws FileException {
  }

  protected int getSslStartMode() {
    return sslStartMode;
  }

  protected void setSslStartMode(int mode) {
    sslStartMode = mode;
  }

  protected byte[] getSslCert() {
    return sslCert;
  }

  /** The server certificate: a PKCS#12 store and its password. */
  protected void setSslCert(byte[] cert, String password) {
    sslCert = cert;
    sslCertPassword = password;
  }

  /** Builds the TLS context from the certificate. */
  protected void prepareSsl() throws FileException {
    try {
      java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
      char[] password = sslCertPassword == null ? new char[0] : sslCertPassword.toCharArray();
      store.load(new java.io.ByteArrayInputStream(sslCert), password);
      KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      keys.init(store, password);
      sslContext = SSLContext.getInstance("TLS");
      sslContext.init(keys.getKeyManagers(), null, null);
    } catch (Exception e) {
      throw new FileException(280, "The certificate cannot be used: " + AccessException.describe(e));
    }
  }

  protected SSLParameters getSslParameters() {
    return sslParameters != null ? sslParameters : sslContext.getDefaultSSLParameters();
  }

  protected String getSslProvider() {
    return sslContext.getProvider().getName();
  }

  protected void configureSsl(SSLParameters parameters, String provider) {
    sslParameters = parameters;
  }

  /** The TLS context once prepared, else null. */
  protected SSLContext getSslContext() {
    return sslStartMode == SSL_NONE ? null : sslContext;
  }

  protected boolean useIPv6() {
    return false;
  }

  protected void fireError(int code, String message) {
    ErrorLog.warn(code + ": " + message);
  }

  protected void reportException(Exception e) {
    ErrorLog.error(e);
  }

  /** Lets other threads run for ms milliseconds. */
  protected void doEvents(int ms) throws FileException {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new FileException(0, "Interrupted.");
    }
  }
}
