package GalsaVex;

/** The errors of clause validation, and the column lookup it rests on. */
public final class ValidationErrors {
  private ValidationErrors() {
  }

  private static String name(TableName table, ColumnRef column) {
    return (table == null ? "" : table.getName() + ".") + column.getName();
  }

  public static SqlAccessException columnError(TableName table, ColumnRef column) {
    return DbErrors.create(new DbError(ErrorCategory.SQL, "Column '" + name(table, column) + "' cannot be used here."));
  }

  public static SqlAccessException columnErrorIn(TableName table, ColumnRef column, String context) {
    return DbErrors.create(new DbError(ErrorCategory.SQL, "Column '" + name(table, column) + "' cannot be used in the " + context + "."));
  }

  public static SqlAccessException columnErrorInClause(TableName table, ColumnRef column, ClauseType clause) {
    return columnErrorIn(table, column, clause.text() + " clause");
  }

  /** True when the table has no column of that name. */
  public static boolean isUnresolved(String column, TableName table, Database schema) {
    try {
      ColumnInfo[] columns = schema.getRootContext().getColumns(null, null, table.getName(), null);
      for (ColumnInfo c : columns == null ? new ColumnInfo[0] : columns) if (c.getName().equalsIgnoreCase(column)) return false;
      return true;
    } catch (Exception e) {
      return true;
    }
  }
}
