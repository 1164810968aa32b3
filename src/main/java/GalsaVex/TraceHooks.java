package GalsaVex;

/** Steps traced around a statement run on a destination connection. Destination databases are not part of this driver. */
final class TraceHooks {
  private TraceHooks() {
  }

  static void beforeExecute(DestinationConnection c, boolean batch, String operation, DriverLogger logger) { throw DestinationConnection.none(); }
  static void afterExecute(DestinationConnection c, boolean batch, String operation, DriverLogger logger) { throw DestinationConnection.none(); }
  static void onExecuteError(DestinationConnection c, boolean batch, String operation, DriverLogger logger, Exception e) { throw DestinationConnection.none(); }
  static void restoreAutoCommit(DestinationConnection c, boolean autoCommit) { throw DestinationConnection.none(); }
}
