package GalsaVex;

/** Receives the columns ColumnResolver finds for a select item. */
public interface ColumnCallback {

  void visit(MetaDataCollector collector, TableName tableKey, ColumnRef node, ColumnInfo column) throws Exception;

  void onError(MetaDataCollector collector, TableName table, ColumnRef call, AttributeException exception, boolean[] validate);
}
