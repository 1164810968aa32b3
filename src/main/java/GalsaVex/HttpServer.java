package GalsaVex;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small HTTP server on the local port (the OAuth callback): the head of each request goes to
 * the HttpListener (onDataReceived); sendResponse writes the listener's raw response and closes
 * the connection. With TLS on it needs a certificate (setSSLCert).
 */
class HttpServer extends SocketListener {

  private final HttpListener listener;
  private final Map<String, Socket> connections = new ConcurrentHashMap<String, Socket>();
  private int threadCount = 1;
  private int bufferSize = 8192;
  private int timeout = 60;
  private String documentRoot = "";
  private boolean detectThreadInterrupt;
  private String authScheme = "none";

  HttpServer(HttpListener listener) {
    super(listener);
    this.listener = listener;
  }

  public void setThreadCount(int threadCount) {
    this.threadCount = Math.max(1, threadCount);
  }

  public void setBufferSize(int bufferSize) {
    this.bufferSize = bufferSize;
  }

  /** TLS for every connection (automatic start mode), or none. */
  public void setUseSSL(boolean useSsl) {
    setSslStartMode(useSsl ? 0 : SSL_NONE);
  }

  /** A "Name=Value" setting (DetectThreadInterrupt, BindExclusively, ...); a name alone reads it. */
  public String config(String setting) {
    ConfigRequest request = new ConfigRequest(setting);
    if (request.isNamed("DetectThreadInterrupt")) {
      if (request.isGet()) {
        return Boolean.toString(detectThreadInterrupt);
      }
      detectThreadInterrupt = request.getBoolean();
      return "";
    }
    return config(request);
  }

  public void start() throws ServerException {
    try {
      setListening(true);
    } catch (FileException e) {
      throw new ServerException(e.getMessage(), e);
    }
  }

  @Override
  public void stop() throws ServerException {
    super.stop();
  }

  /** Stops listening and drops the open connections. */
  public void shutdown() throws ServerException {
    stop();
    for (Socket s : connections.values()) {
      try {
        s.close();
      } catch (Exception e) {
        // already closed
      }
    }
    connections.clear();
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public int getTimeout() {
    return timeout;
  }

  public void setDocumentRoot(String documentRoot) {
    this.documentRoot = documentRoot;
  }

  public String getDocumentRoot() {
    return documentRoot;
  }

  public boolean isDetectThreadInterrupt() {
    return detectThreadInterrupt;
  }

  /** The TLS certificate: a store of storeType (7 = PFX/PKCS#12 bytes), its password and the subject. */
  public void setSSLCert(int storeType, byte[] cert, String password, String subject) {
    setSslCert(cert, password);
  }

  public String getAuthScheme() {
    return authScheme;
  }

  /** Writes the raw response to the connection and closes it. */
  public void sendResponse(String connectionId, String response) {
    Socket s = connections.remove(connectionId);
    if (s == null) {
      return;
    }
    try (OutputStream out = s.getOutputStream()) {
      out.write(response.getBytes(StandardCharsets.UTF_8));
      out.flush();
    } catch (Exception e) {
      fireError(0, "Cannot send the response: " + AccessException.describe(e));
    } finally {
      close(s);
    }
  }

  @Override
  protected boolean hasConnectionSlot() {
    return connections.size() < threadCount;
  }

  @Override
  protected boolean handleConnection(Socket accepted) {
    String id = Integer.toString(accepted.getPort());
    Threads.newThread(() -> serve(id, accepted)).start();
    return true;
  }

  private void serve(String id, Socket accepted) {
    Socket s = accepted;
    try {
      if (getSslContext() != null) {
        s = getSslContext().getSocketFactory().createSocket(accepted, null, accepted.getPort(), true);
        ((javax.net.ssl.SSLSocket) s).setUseClientMode(false);
      }
      s.setSoTimeout(timeout * 1000);
      connections.put(id, s);
      InputStream in = s.getInputStream();
      java.io.ByteArrayOutputStream head = new java.io.ByteArrayOutputStream();
      // The request head (up to the empty line) is what the listener reads.
      for (int c; head.size() < bufferSize && (c = in.read()) >= 0;) {
        head.write(c);
        if (head.size() >= 4 && head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
          break;
        }
      }
      listener.onDataReceived(id, head.toByteArray(), true);
    } catch (Exception e) {
      fireError(0, AccessException.describe(e));
    } finally {
      if (connections.remove(id) != null) {
        close(s);
      }
      listener.onConnectionClosed(id);
    }
  }

  private static void close(Socket s) {
    try {
      s.close();
    } catch (Exception e) {
      // already closed
    }
  }
}
