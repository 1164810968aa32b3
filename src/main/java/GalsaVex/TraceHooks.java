package GalsaVex;

/** Steps traced around a statement run on a destination connection. Destination databases are not part of this driver. */
final class TraceHooks {
  private TraceHooks() {
  }

  static void beforeExecute(Connection2 c, boolean batch, String operation, DriverLogger logger) { throw Connection2.none(); }
  static void afterExecute(Connection2 c, boolean batch, String operation, DriverLogger logger) { throw Connection2.none(); }
  static void onExecuteError(Connection2 c, boolean batch, String operation, DriverLogger logger, Exception e) { throw Connection2.none(); }
  static void restoreAutoCommit(Connection2 c, boolean autoCommit) { throw Connection2.none(); }
}
