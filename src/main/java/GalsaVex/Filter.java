package GalsaVex;

/** A query that yields rows: the source of INSERT ... SELECT, a view or a derived table. */
public interface Filter {

  TableName getTableName();

  Object clone();
}
