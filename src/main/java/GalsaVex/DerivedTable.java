package GalsaVex;

import java.util.List;

/**
 * A subquery: as an expression its value is the first column of its first row; IN, EXISTS and the
 * DISTINCTROW rewrite read all its rows. It is evaluated for the current row, so it may refer to
 * the columns of the enclosing query.
 */
public class DerivedTable extends Expression {
  private SelectStatement query;

  public DerivedTable(SelectStatement query) {
    this.query = query;
  }

  public SelectStatement getQuery() {
    return query;
  }

  /** The rows of the subquery for the row in ctx. */
  public List<Object[]> rows(RowContext ctx) throws Exception {
    return ctx.getStatement().select(query, ctx.getParameters(), ctx).getRows();
  }

  @Override
  public Object eval(RowContext ctx) throws Exception {
    List<Object[]> rows = rows(ctx);
    return rows.isEmpty() ? null : rows.get(0)[0];
  }

  @Override
  protected void copyFrom(Expression source) {
    query = (SelectStatement) query.clone();
  }
}
