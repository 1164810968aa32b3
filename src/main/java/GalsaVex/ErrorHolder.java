package GalsaVex;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The sink of one storage connection: a download is written through it into the request's local
 * copy (ConnectRequest.setTempFile), and it records what the current request is and how many
 * bytes it has written. With no local copy set, what is written is discarded.
 */
public class ErrorHolder extends OutputStream {

  private final ConnectRequest request;
  private String requestInfo;
  private long written;

  public ErrorHolder(ConnectRequest request) {
    this.request = request;
  }

  /** A request begins; the info describes it for the log. */
  public void start(String requestInfo) {
    this.requestInfo = requestInfo;
    this.written = 0;
    DriverLogger log = request.getConnection().getLogger();
    if (log != null && requestInfo != null) {
      log.log(3, LogCategories.STORAGE, "Storage request: {0}", requestInfo);
    }
  }

  private OutputStream target() {
    TempFileHandle file = request.getTempFile();
    return file == null ? null : file.getOutputStream();
  }

  @Override
  public void write(int b) throws IOException {
    OutputStream out = target();
    if (out != null) {
      out.write(b);
    }
    written++;
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    OutputStream out = target();
    if (out != null) {
      out.write(b, off, len);
    }
    written += len;
  }

  /** Forgets the current request. */
  public void clear() {
    requestInfo = null;
    written = 0;
  }

  @Override
  public void close() {
    try {
      OutputStream out = target();
      if (out != null) {
        out.flush();
      }
    } catch (IOException e) {
      ErrorLog.warn(e);
    }
  }
}
