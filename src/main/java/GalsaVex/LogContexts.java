package GalsaVex;

/** The log categories of the Access database messages. */
public final class LogContexts {
  public static final LogCategories INFO = LogCategories.EXEC.child("Info");
  public static final LogCategories WARNING = LogCategories.EXEC.child("Warning");
  public static final LogCategories DEBUG = LogCategories.EXEC.child("Debug");

  private LogContexts() {
  }
}
