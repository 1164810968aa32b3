package GalsaVex;

/** Works out the type of a select item: a constant's type, text otherwise. */
public class ExpressionAnalyzer {

  public Analysis analyze(ColumnRef column) {
    return new Analysis(column);
  }

  /** The analysis of one item. */
  public static class Analysis {
    private final ColumnRef column;

    Analysis(ColumnRef column) {
      this.column = column;
    }

    public ExpressionType resolveType(SessionBase session) throws Exception {
      ValueNode v = column.getExpression().getValueNode();
      int type = v == null || v.isNull() ? java.sql.Types.VARCHAR : v.getSqlType();
      int size = TypeUtil.defaultLength(type);
      return new ExpressionType(type, size, TypeUtil.defaultPrecision(type, size));
    }
  }
}
