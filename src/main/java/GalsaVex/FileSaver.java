package GalsaVex;

import java.io.File;
import java.nio.file.Files;

/** Saves a received file to a local path. */
final class FileSaver {

  private FileSaver() {
  }

  /** Writes the data to the local file path (replacing it when asked); whether it was saved. */
  static boolean save(String sslCert, DriverLogger log, String path, byte[] data, boolean replace) throws AttributeException {
    File file = new File(path);
    if (file.exists() && !replace) {
      return false;
    }
    try {
      Files.write(file.toPath(), data);
      return true;
    } catch (java.io.IOException e) {
      throw ErrorFactory.wrap(e);
    }
  }
}
