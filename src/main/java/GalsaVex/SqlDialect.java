package GalsaVex;

/** How a target database quotes names; the default quotes with double quotes. */
public class SqlDialect {
  public static final SqlDialect DEFAULT = new SqlDialect();

  public SqlDialect copy() {
    return new SqlDialect();
  }

  public String quoteName(String name) {
    return "\"" + name.replace("\"", "\"\"") + "\"";
  }
}
