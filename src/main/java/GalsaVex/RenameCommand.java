package GalsaVex;

/** ALTER TABLE ... RENAME TO newName. */
class RenameCommand extends AlterAction {
  private final TableName newName;

  RenameCommand(TableName newName) {
    super(AlterKind.RENAME_TABLE, null);
    this.newName = newName;
  }

  public TableName getNewName() {
    return newName;
  }
}
