package GalsaVex;

/** The area an error comes from. */
public enum ErrorCategory {
  SQL, STMT, METADATA, CORE, HTTP, OAUTH, DATA_SOURCE, BULK
}
