package GalsaVex;

import java.io.File;

/**
 * File path helpers.
 */
public class PathUtil {

  public static String combine(String directory, String name) {
    return directory == null ? name : new File(directory, name).getPath();
  }

  /** The file name without folder and extension. */
  public static String getBaseName(String path) {
    String name = new File(path).getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  /** The extension without the dot; "" when there is none. */
  public static String getExtension(String path) {
    String name = new File(path).getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(dot + 1);
  }
}
