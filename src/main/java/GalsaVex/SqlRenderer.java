package GalsaVex;

/**
 * Writes statements as another database product's SQL (a destination dialect). Destination
 * databases are not part of this driver: nothing implements it and no renderer is made.
 */
abstract class SqlRenderer {
  private static UnsupportedOperationException none() {
    return new UnsupportedOperationException("Destination SQL dialects are not part of this driver.");
  }

  public static SqlRenderer create() { throw none(); }
  public static SqlRenderer create(FormatterSettings settings) { throw none(); }
  public static SqlRenderer forDialect(String dialectName) { throw none(); }
  public static SqlRenderer withDialect(ColumnType dialect) { throw none(); }
  public static String render(SqlStatement statement, String quoteFormat, FormatterSettings settings) { throw none(); }

  public abstract void setOptions(FormatterSettings settings);
  public abstract void setIdentifierFormat(IdentifierFormat format);
  public abstract void append(SqlStatement statement) throws Exception;
  public abstract String format(String sql) throws Exception;
  public abstract String format(SqlStatement statement) throws Exception;
  public abstract String format(TableName table) throws Exception;
  public abstract String toSql() throws Exception;
}
