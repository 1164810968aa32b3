package GalsaVex;

/** Gives the metadata of the columns of a statement's result. */
public abstract class MetadataProvider {

  public abstract ColumnInfo getMetadata(TableName table, ColumnRef column) throws Exception;
}
