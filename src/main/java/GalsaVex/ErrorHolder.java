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
  private final java.io.ByteArrayOutputStream scratch = new java.io.ByteArrayOutputStream();
  /** An error a request left for the reader of the store to throw (SafeResultSource). */
  public Exception error;

  public ErrorHolder(ConnectRequest request) {
    this.request = request;
  }

  /** A request begins; the info describes it for the log. */
  public void start(String requestInfo) {
    this.requestInfo = requestInfo;
    this.written = 0;
    this.scratch.reset();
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
    if (scratch.size() < SCRATCH) {
      scratch.write(b);
    }
    written++;
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    OutputStream out = target();
    if (out != null) {
      out.write(b, off, len);
    }
    scratch.write(b, off, Math.max(0, Math.min(len, SCRATCH - scratch.size())));
    written += len;
  }

  private static final int SCRATCH = 8192;

  /** The storage the request goes to, for error parsing. */
  public String getConnectorId() {
    return request.getAuthType().getName();
  }

  /** The start of what the current request wrote (up to 8 KB), as ISO-8859-1 text. */
  public String getScratch() {
    return new String(scratch.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
  }

  /** What the current request is, for messages. */
  public String getDetails() {
    return requestInfo;
  }

  /** Forgets the current request. */
  public void clear() {
    requestInfo = null;
    written = 0;
    scratch.reset();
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
