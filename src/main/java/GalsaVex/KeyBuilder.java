package GalsaVex;

/** Keys of catalog.schema.table names. */
public final class KeyBuilder {

  private KeyBuilder() {
  }

  public static String build(String catalog, String schema, String table) {
    return catalog + "." + schema + "." + table;
  }
}
