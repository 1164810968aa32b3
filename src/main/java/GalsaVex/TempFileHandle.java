package GalsaVex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** A local file being written (a downloaded copy); closing it closes the stream. */
public class TempFileHandle {

  private final OutputStream out;

  public TempFileHandle(String path, boolean append) throws IOException {
    File file = new File(path);
    if (file.getParentFile() != null) {
      file.getParentFile().mkdirs();
    }
    this.out = new FileOutputStream(file, append);
  }

  public OutputStream getOutputStream() {
    return out;
  }

  public void close() throws IOException {
    out.close();
  }
}
