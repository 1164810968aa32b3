package GalsaVex;

/** Builds one constraint clause of CREATE TABLE. */
public abstract class ConstraintSegment {

  public abstract String buildClause(ItemList<ColumnDefinition> columnDefs) throws Exception;
}
