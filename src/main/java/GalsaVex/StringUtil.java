package GalsaVex;

/**
 * Static string and value helpers shared by every part of the driver. Each part adds the members
 * its callers use below its own heading.
 */
public final class StringUtil {

  private StringUtil() {
  }

  public static boolean isBlank(String s) {
    return s == null || s.trim().isEmpty();
  }

  public static boolean equalsIgnoreCase(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  // ---- driver bootstrap, JDBC surface, pooling and logging ----

  // ---- SQL engine ----

  // ---- Access provider and metadata ----

  // ---- script engine ----

  // ---- remote storage and authentication ----

  // ---- code no job reaches ----
}
