package GalsaVex;

/** The log categories of the data source messages. */
public final class LogMessages {
  public static final LogCategories CLEANUP_FAILED = LogCategories.CONNECTION.child("Cleanup");

  private LogMessages() {
  }
}
