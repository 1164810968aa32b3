/*
 * Evaluates a SQL CASE whose arguments are a case operand, then WHEN and THEN pairs, then an
 * optional ELSE. The chosen result is converted to the target column's SQL type.
 */
package GalsaVex;

import java.util.List;

class CaseEvaluator extends FunctionEvaluator
{
  public CaseEvaluator(CompoundExpression expr, RowContext row, FunctionRegistry funcs, TableTransaction tabtrx) {
    super(expr, row, "CASE", funcs, tabtrx);
  }

  
  @Override
  protected SqlValue compute(RowDefinition rowdef, ColumnDescriptor def, boolean check) throws Exception {
    List alist = getArguments();
    int alen = alist.size();
    int index = 0;
    SqlValue v = evaluate((Expression)alist.get(index), rowdef, check);
    SqlValue mv;
    boolean match = false;
    Object value = null;
    // Without a case operand each WHEN value is tested on its own
    boolean bVal = v != MissingValue.INSTANCE;
    EvalContext pieces = getContext();
    // index+2 < alen needs both a WHEN and its THEN. With arguments [operand, w1, t1, w2, t2,
    // else], index goes 0 then 2 and, with no match, stops at 4, so the ELSE at index 5 is used.
    while (index+2 < alen) {
      mv = evaluate((Expression)alist.get(++index), rowdef, check);
      if (bVal)
        match = v.compareTo(mv, pieces) == 0;
      else
        match = mv.compareTo(BooleanValue.TRUE, pieces) == 0;
      index++;
      if (match) {
        v = evaluate((Expression)alist.get(index), rowdef, check);
        value = v.toObject();
        break;
      }
    }

    // With no ELSE, as with five arguments, index+1 equals alen and value stays null.
    if (!match && index+1 < alen) {
      v = evaluate((Expression)alist.get(index+1), rowdef, check);
      value = v.toObject();
    }

    // A null result skips conversion and still yields an ObjectValue of the column's type.
    if (value != null)
      value = getSession().getConverter().convert(value, def.getSqlType(), def.getScale(), null);

    return new ObjectValue(value, def.getSqlType(), pieces.getOptions());
  }
}
