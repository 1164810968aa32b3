package GalsaVex;

/** Receives the log lines of an open Access database. */
public interface Settings {

  void logInfo(int level, String message);

  void logWarning(int level, String message);

  /** Whether the database is opened for reading only (ReadOnly). */
  boolean isReadOnly();
}
