package GalsaVex;

/** ALTER TABLE ... RENAME oldColumn TO newColumn. */
class RenameColumnAction extends AlterAction {
  private final ColumnRef oldColumn;
  private final ColumnRef newColumn;

  RenameColumnAction(ColumnRef oldColumn, ColumnRef newColumn) {
    super(AlterKind.RENAME_COLUMN, null);
    this.oldColumn = oldColumn;
    this.newColumn = newColumn;
  }

  public ColumnRef getOldColumn() { return oldColumn; }
  public ColumnRef getNewColumn() { return newColumn; }
}
