package GalsaVex;

/** A column being added to an existing table (ColumnBuilder.addToTable). */
public class FieldEditor {

  /** A value the engine hands out wrapped in another object. */
  public interface WrappedValue {
    Object getValue() throws Exception;
  }

  public static Object unwrap(WrappedValue value) throws Exception {
    return value.getValue();
  }

  private final AccessTable table;
  private final FieldDef field;

  FieldEditor(AccessTable table, FieldDef field) {
    this.table = table;
    this.field = field;
  }

  /** Adds the column to the table. */
  public void save() throws Exception {
    table.checkWritable();
    field.builder.addToTable(table.table);
  }

  public DataType getType() {
    return field.getType();
  }

  /** The column's DefaultValue property, or null. */
  public Object getDefaultValue() {
    com.healthmarketscience.jackcess.PropertyMap.Property p = field.builder.getProperties() == null ? null
        : field.builder.getProperties().get("DefaultValue");
    return p == null ? null : p.getValue();
  }

  /** Sets this column's value in the row. */
  public void applyValue(Row row, Object value) {
    row.put(field.getName(), value);
  }
}
