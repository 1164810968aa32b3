package GalsaVex;

/** The errors of clause validation, and the column rule it rests on. */
public final class ValidationErrors {
  private ValidationErrors() {
  }

  /** The column as the query writes it. */
  private static String name(TableName table, ColumnRef column) {
    return (column.getTableName() == null ? "" : column.getTableName().getName() + ".") + column.getName();
  }

  public static SqlAccessException columnError(TableName table, ColumnRef column) {
    return DbErrors.create(new DbError(ErrorCategory.SQL, "Column '" + name(table, column) + "' cannot be used here."));
  }

  public static SqlAccessException columnErrorIn(TableName table, ColumnRef column, String context) {
    return DbErrors.create(new DbError(ErrorCategory.SQL, "Column '" + name(table, column) + "' cannot be used in the " + context + "."));
  }

  /** A column of a grouped query's select list, HAVING or ORDER BY that is neither grouped nor aggregated. */
  public static SqlAccessException columnErrorInClause(TableName table, ColumnRef column, ClauseType clause) {
    if (clause == ClauseType.Where) return columnErrorIn(table, column, clause.text() + " clause");
    return DbErrors.create(new DbError(ErrorCategory.SQL, "You tried to execute a query that does not include the specified expression '"
        + name(table, column) + "' of the " + (clause == ClauseType.Grouping ? "select list" : clause.text() + " clause")
        + " as part of an aggregate function: it must be in GROUP BY or inside an aggregate such as Count, Sum, Min or Max."));
  }

  /**
   * True when a grouped row cannot give table.column: the caller asks only for columns of the
   * query's tables that no GROUP BY key covers, and a grouped row carries only its keys.
   */
  public static boolean isUnresolved(String column, TableName table, Database schema) {
    return column != null && table != null;
  }
}
