package GalsaVex;

/** The protocols of database servers. */
public enum WireProtocol {
  MySQL, PgSQL, TDS
}
