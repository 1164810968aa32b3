package GalsaVex;

import java.io.InputStream;

/** The Dropbox store. It is not written yet (job J17/J18, helper E2): every call is refused with a clear error. */
class DropboxConnection implements ConnectionHandle {

  DropboxConnection(ConnectRequest request, ErrorHolder sink) {
  }

  private static AuthException unavailable() {
    return ErrorFactory.configurationError("ConnectionType 'Dropbox' is not available in this build yet.");
  }

  public InputFile getObject(PathEntry entry) {
    throw unavailable();
  }

  public void removeObject(PathEntry entry) {
    throw unavailable();
  }

  public FileList getMetadata(PathEntry entry) {
    throw unavailable();
  }

  public void clearAll() {
  }

  public FileInfo getInfo(PathEntry entry) {
    throw unavailable();
  }

  public void putObject(PathEntry entry, InputStream data) {
    throw unavailable();
  }

  public void close() {
  }
}
