package GalsaVex;

import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.DatabaseBuilder;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/** Opens and creates Access database files with Jackcess. */
public final class DatabaseOpener {

  private DatabaseOpener() {
  }

  /**
   * Opens the file; repair lets a file with a broken system catalog index open. A missing file
   * gives a FileNotFoundException whose message says "file does not exist", any other failure a
   * DatabaseOpenException.
   */
  public static AccessDatabase open(Settings settings, File file, boolean repair, Options options) throws Exception {
    if (!file.isFile()) {
      throw new FileNotFoundException("The database file does not exist: " + file.getPath());
    }
    try {
      Database db = new DatabaseBuilder(file).setIgnoreBrokenSystemCatalogIndex(repair).setReadOnly(settings.isReadOnly()).open();
      return new JackcessDatabase(db, settings, options);
    } catch (IOException | RuntimeException e) {
      throw new DatabaseOpenException("Could not open the Access database file '" + file.getPath() + "': " + e.getMessage(), e);
    }
  }

  /** Creates a new empty database file of the given format. */
  public static AccessDatabase create(Settings settings, AccessFormat format, File file, Options options) throws Exception {
    Database db = new DatabaseBuilder(file).setFileFormat(toFileFormat(format)).create();
    return new JackcessDatabase(db, settings, options);
  }

  static Database.FileFormat toFileFormat(AccessFormat format) {
    return Database.FileFormat.valueOf(format == AccessFormat.ACCESS_MSISAM ? "MSISAM" : "V" + format.getVersion());
  }

  static AccessFormat toAccessFormat(Database.FileFormat format) {
    switch (format) {
      case V1997: return AccessFormat.ACCESS_1997;
      case V2003: return AccessFormat.ACCESS_2003;
      case V2007: return AccessFormat.ACCESS_2007;
      case V2010: return AccessFormat.ACCESS_2010;
      case V2016: return AccessFormat.ACCESS_2016;
      case V2019: return AccessFormat.ACCESS_2019;
      case MSISAM: return AccessFormat.ACCESS_MSISAM;
      default: return AccessFormat.ACCESS_2000;
    }
  }
}
