package GalsaVex;

/** A query that yields rows: the source of INSERT ... SELECT, a view or a derived table. */
public interface Filter {

  TableName getTableName();

  /** The WHERE condition rows must meet, or null. */
  JoinCondition getCondition();

  Object clone();
}
