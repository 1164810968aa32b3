package GalsaVex;

/** The JDBC type, size and precision an expression yields. */
public class ExpressionType {
  public final int sqlType;
  public final int size;
  public final int precision;

  public ExpressionType(int sqlType, int size, int precision) {
    this.sqlType = sqlType;
    this.size = size;
    this.precision = precision;
  }
}
