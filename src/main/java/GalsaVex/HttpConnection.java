package GalsaVex;

/**
 * A keep-alive HTTP connection of a bundled HTTP component, used by ConnectionHolder. That component
 * is not part of this driver: creating one fails.
 */
public class HttpConnection {

  public HttpConnection(String url) {
    throw new UnsupportedOperationException("The keep-alive HTTP component is not part of this driver.");
  }

  public void config(String setting) {
    throw new UnsupportedOperationException();
  }

  public boolean isConnected() {
    throw new UnsupportedOperationException();
  }

  public boolean isKeepAlive() {
    throw new UnsupportedOperationException();
  }

  public String getCatalogName() {
    throw new UnsupportedOperationException();
  }

  public String getDatabaseName() {
    throw new UnsupportedOperationException();
  }

  public String getRemoteAddress() {
    throw new UnsupportedOperationException();
  }

  public void setUrl(String url) {
    throw new UnsupportedOperationException();
  }

  public void setUser(String user) {
    throw new UnsupportedOperationException();
  }

  public void setPassword(String password) {
    throw new UnsupportedOperationException();
  }

  public void setChunkListener(ChunkListener listener) {
    throw new UnsupportedOperationException();
  }

  public void setTransferListener(TransferListener listener) {
    throw new UnsupportedOperationException();
  }

  public void setOutputStream(java.io.OutputStream out) {
    throw new UnsupportedOperationException();
  }

  public void setInputStream(java.io.InputStream in) {
    throw new UnsupportedOperationException();
  }

  public int getResponseHeaderCount() {
    throw new UnsupportedOperationException();
  }

  public String getResponseHeaderName(int index) {
    throw new UnsupportedOperationException();
  }

  public String getResponseHeaderValue(int index) {
    throw new UnsupportedOperationException();
  }

  public void reset() {
    throw new UnsupportedOperationException();
  }

  public void connect() {
    throw new UnsupportedOperationException();
  }

  public void disconnect() throws ServerException {
    throw new UnsupportedOperationException();
  }

  public void setHost(String host) {
    throw new UnsupportedOperationException();
  }

  public void setScheme(String scheme) {
    throw new UnsupportedOperationException();
  }

}
