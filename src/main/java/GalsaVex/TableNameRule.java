package GalsaVex;

/** Rewrites table names of a statement. */
public interface TableNameRule {

  TableName apply(TableName name, TableKind tableType) throws Exception;

  boolean isApplicable(TableName name, TableKind tableType);

  boolean isSupported(TableName name, TableKind tableType);
}
