package GalsaVex;

import com.healthmarketscience.jackcess.Column;

/** One column of an Access table. */
public class ColumnMeta {

  final Column column;

  ColumnMeta(Column column) {
    this.column = column;
  }

  /** The Jackcess column. */
  public Column getColumn() {
    return column;
  }

  public String getName() {
    return column.getName();
  }

  /** The column's position in the table's rows (0-based). */
  public int getOrdinal() {
    return column.getColumnIndex();
  }

  public DataType getDataType() throws Exception {
    return DataType.fromCode(column.getType().getValue());
  }

  public boolean hasLength() {
    return column.isVariableLength() && column.getLength() > 0;
  }

  /** The declared length in characters for text, in bytes otherwise. */
  public int getLength() {
    return column.getLengthInUnits();
  }

  public byte getPrecision() {
    return column.getPrecision();
  }

  public byte getScale() {
    return column.getScale();
  }

  public boolean isAutoNumber() {
    return column.isAutoNumber();
  }

  /** Calculated columns cannot be written. */
  public boolean isReadOnly() {
    return column.isCalculated();
  }

  /** The column's Required property. */
  public boolean isRequired() throws Exception {
    return Boolean.TRUE.equals(column.getProperties().getValue("Required"));
  }
}
