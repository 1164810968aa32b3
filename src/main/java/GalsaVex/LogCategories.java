package GalsaVex;

/** A log module (LogModules names these) with an optional sub-module, written "Module.Sub". */
public class LogCategories {
  public static final LogCategories CONNECTION = new LogCategories("Connection");
  public static final LogCategories EXEC = new LogCategories("Exec");
  public static final LogCategories META = new LogCategories("Meta");
  public static final LogCategories POOL = new LogCategories("Pool");
  public static final LogCategories AUTH = new LogCategories("Auth");
  public static final LogCategories SCHEMA = new LogCategories("Schema");
  public static final LogCategories STORAGE = new LogCategories("Storage");
  public static final LogCategories SSH = new LogCategories("SSH");

  private final String name;

  private LogCategories(String name) {
    this.name = name;
  }

  public LogCategories child(String sub) {
    return new LogCategories(name + "." + sub);
  }

  /** This category tagged with a user connection name (itself when there is none). */
  public LogCategories withConnection(String connection) {
    return connection == null || connection.isEmpty() ? this : child(connection);
  }

  /** The module: the name before the first dot. */
  public String getModule() {
    int dot = name.indexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  @Override
  public String toString() {
    return name;
  }
}
