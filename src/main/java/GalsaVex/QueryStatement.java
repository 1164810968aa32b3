package GalsaVex;

/** A query other than a plain SELECT (a set operation) whose result is one expression. */
public abstract class QueryStatement extends SqlStatement implements Filter {

  protected QueryStatement(ColumnType context) {
    super(context);
  }

  public abstract Expression getResult();
}
