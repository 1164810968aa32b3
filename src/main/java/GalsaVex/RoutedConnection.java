package GalsaVex;

/** A database connection handed out by a ConnectionProvider; not part of this driver. */
public interface RoutedConnection {

  void initialize() throws Exception;

  void register(SqlFunction function) throws Exception;
}
