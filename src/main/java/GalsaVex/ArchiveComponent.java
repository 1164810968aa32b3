package GalsaVex;

import java.io.InputStream;

/**
 * The base of a bundled archive component (FileDecompressor): file name, stream, progress and
 * events. Archive components are not part of this driver, so none can be made.
 */
public abstract class ArchiveComponent implements DataSink {

  protected static final byte[] EMPTY_BYTES = new byte[0];

  protected String filename = "";
  protected InputStream archiveStream;
  protected boolean closeStream = true;
  protected OutputHandler outputHandler;
  protected Object settings;
  protected String contentType = "";
  protected String separator = java.io.File.separator;
  protected int bufferSize = 65536;
  protected int state;
  protected boolean aborted;
  protected long bytesTotal;
  protected long bytesProcessed;

  protected ArchiveComponent(Object userObject) {
    throw new UnsupportedOperationException("Archive components are not part of this driver.");
  }

  public abstract void write(byte[] buffer, int offset, int length);

  protected abstract void release();

  public void setFilename(String filename) throws ComponentException {
    this.filename = filename;
  }

  protected String getProperty(PropertyRequest property) throws ComponentException {
    throw new UnsupportedOperationException();
  }

  protected boolean isBusy() {
    return state != 0;
  }

  protected void raiseError(int code, String message) {
    throw new ComponentException(code, message);
  }

  protected String normalizePath(String path) {
    return path == null ? "" : path.replace('\\', '/');
  }

  protected String normalizeName(String name) {
    return name == null ? "" : name.trim();
  }

  protected String baseName(String path) {
    String p = normalizePath(path);
    return p.substring(p.lastIndexOf('/') + 1);
  }

  protected boolean isWriteToProgress() {
    throw new UnsupportedOperationException();
  }

  protected void setWriteToProgress(boolean value) {
    throw new UnsupportedOperationException();
  }

  protected void fireProgress(int percent) {
    throw new UnsupportedOperationException();
  }

  protected void fireEntryComplete(int index) {
    throw new UnsupportedOperationException();
  }

  protected void fireWrite(byte[] buffer, int length, String name, long position) {
    throw new UnsupportedOperationException();
  }

  protected boolean fireFile(String path, String name, InputStream in, long size, int index, boolean directory, Object extra) {
    throw new UnsupportedOperationException();
  }

  protected void confirm(int index, boolean[] proceed) {
    throw new UnsupportedOperationException();
  }

  protected void handleError(Exception e) {
    throw e instanceof ComponentException ? (ComponentException) e : new ComponentException(e);
  }

  public void onHeader(byte[] data) {
    throw new UnsupportedOperationException();
  }

  public void onPayload(byte[] data) {
    throw new UnsupportedOperationException();
  }

  public void onMessage(int type, String message) {
    throw new UnsupportedOperationException();
  }
}
