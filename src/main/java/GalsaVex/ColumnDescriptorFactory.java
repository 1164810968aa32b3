package GalsaVex;

/** Builds ColumnDescriptors. */
public final class ColumnDescriptorFactory {

  private ColumnDescriptorFactory() {
  }

  /** Descriptors with the same values as the columns. */
  public static ColumnDescriptor[] build(ColumnInfo[] columns) {
    ColumnDescriptor[] descriptors = new ColumnDescriptor[columns.length];
    for (int i = 0; i < columns.length; i++) {
      ColumnInfo c = columns[i];
      descriptors[i] = c instanceof ColumnDescriptor ? (ColumnDescriptor) c : new ColumnDescriptor(c.getOrdinal(),
          c.getCatalogName(), c.getSchemaName(), c.getTableName(), c.getTypeName(), c.getName(), c.getLabel(),
          c.getSqlType(), c.flags, c.getLength(), c.getPrecision(), c.getScale(), c.isAutoIncrement(),
          c.isCaseSensitive(), c.isCurrency(), c.isNullable(), c.isReadOnly(), c.isPrimaryKey(), c.isGenerated(),
          c.getRemarks(), c.getDefaultValue(), c.getExtensions());
    }
    return descriptors;
  }
}
