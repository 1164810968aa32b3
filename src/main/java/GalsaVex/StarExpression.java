package GalsaVex;

/** * or table.* in a select list (also the argument of COUNT(*)). */
public class StarExpression extends ColumnRef {

  public StarExpression(TableName table) {
    super(table, "*", null);
  }
}
