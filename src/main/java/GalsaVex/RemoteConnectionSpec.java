package GalsaVex;

/** A spec for a connection to a database server. */
public abstract class RemoteConnectionSpec extends ConnectionSpec {

  public abstract WireProtocol getProtocol();
}
