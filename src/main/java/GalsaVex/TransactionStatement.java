package GalsaVex;

/** BEGIN TRANSACTION, COMMIT and ROLLBACK. */
public class TransactionStatement extends SqlStatement {
  public static final int BEGIN = 0, COMMIT = 1, ROLLBACK = 2;
  private final int kind;

  public TransactionStatement(ColumnType context, int kind) {
    super(context);
    this.kind = kind;
  }

  public int getKind() {
    return kind;
  }
}
