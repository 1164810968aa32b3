package GalsaVex;

/** Adds columns to an existing table. */
public class TableDefEditor {

  private final AccessTable table;

  public TableDefEditor(AccessTable table) {
    this.table = table;
  }

  /** A new column of the table; it is written by FieldEditor.save. */
  public FieldEditor addField(FieldDef field) {
    return new FieldEditor(table, field);
  }
}
