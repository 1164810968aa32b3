package GalsaVex;

import com.healthmarketscience.jackcess.ColumnBuilder;

/** The definition of a column to create, over a Jackcess ColumnBuilder. */
public class FieldDef {

  final ColumnBuilder builder;
  private DataType type;

  public FieldDef(String name) {
    this.builder = new ColumnBuilder(name);
  }

  public FieldDef(String name, DataType type) throws Exception {
    this(name);
    this.type = type;
    builder.setType(type.toJackcess());
  }

  public String getName() {
    return builder.getName();
  }

  public DataType getType() {
    return type;
  }

  /** Takes type, size, precision, scale, AutoNumber and properties from an existing column. */
  public void copyFrom(ColumnMeta column) throws Exception {
    builder.setFromColumn(column.column);
    type = column.getDataType();
  }

  public byte getScale() {
    return builder.getScale();
  }

  public void setScale(int scale) {
    builder.setScale(scale);
  }

  public void setPrecision(int precision) {
    builder.setPrecision(precision);
  }

  /** The size in bytes; only variable-length types take one, a size of 0 keeps the default. */
  public void setSize(int size) {
    if (size > 0 && type.isVariableLength()) {
      builder.setLength(size);
    }
  }

  public void setAutoIncrement(boolean autoIncrement) {
    builder.setAutoNumber(autoIncrement);
  }

  /** Sets a column property such as Required or DefaultValue. */
  public void setProperty(String name, DataType type, Object value) throws Exception {
    builder.putProperty(name, type.toJackcess(), value);
  }
}
