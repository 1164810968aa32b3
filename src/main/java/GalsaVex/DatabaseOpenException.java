package GalsaVex;

/** An Access database file could not be opened as it is. */
public class DatabaseOpenException extends Exception {

  public DatabaseOpenException(String message, Throwable cause) {
    super(message, cause);
  }
}
