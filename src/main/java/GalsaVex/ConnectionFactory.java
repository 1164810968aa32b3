package GalsaVex;

/** Opens database connections; not part of this driver. */
public abstract class ConnectionFactory {

  public abstract RoutedConnection open(String location, String user, String password, String options) throws Exception;
}
