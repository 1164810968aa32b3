package GalsaVex;

import java.util.List;

/** A ColumnInfo built by a provider or the SQL engine for one result column. */
public class ColumnDescriptor extends ColumnInfo {

  public ColumnDescriptor(int ordinal, String catalogName, String schemaName, String tableName, String typeName,
      String name, String label, int sqlType, int flags, int length, int precision, int scale,
      boolean autoIncrement, boolean caseSensitive, boolean currency, boolean nullable, boolean readOnly,
      boolean key, boolean generated, String remarks, String defaultValue, List extensions) {
    super(ordinal, catalogName, schemaName, tableName, typeName, name, label, sqlType, flags, length, precision,
        scale, autoIncrement, caseSensitive, currency, nullable, readOnly, key, generated, remarks, defaultValue,
        extensions);
  }
}
