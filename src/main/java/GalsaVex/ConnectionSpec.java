package GalsaVex;

/** Where and as whom to connect. */
public abstract class ConnectionSpec {

  public abstract String getLocation();

  public abstract String getUser();

  public abstract String getPassword();

  public abstract RoutedConnection getExistingConnection();
}
