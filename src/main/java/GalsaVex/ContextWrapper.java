package GalsaVex;

/** A provider-chain node that carries its session; the system tables read the session through it. */
public interface ContextWrapper {

  Database getDatabase();

  Database getConnection();

  Database getContext();
}
