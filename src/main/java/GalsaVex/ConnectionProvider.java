package GalsaVex;

/** Hands out database connections for connection specs; not part of this driver. */
public abstract class ConnectionProvider {

  public abstract void addJob(SqlFunction function);

  public abstract RoutedConnection getConnection(ConnectionSpec spec) throws Exception;

  public abstract void registerProvider(String name, ConnectionFactory factory);

  public abstract void shutdown() throws Exception;
}
