package GalsaVex;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;

/**
 * A value met while evaluating a query, and the conversions between the Java values rows hold
 * (numbers, text, Boolean, dates, byte[]) and the Access expression values (Value).
 */
public abstract class SqlValue {

  public abstract Object toObject();

  /** 0 when equal as Access compares them; NULL equals nothing. */
  public int compareTo(SqlValue other, EvalContext context) throws Exception {
    Object a = toObject(), b = other.toObject();
    if (a == null || b == null) return a == b ? 1 : (a == null ? -1 : 1);
    return compare(a, b);
  }

  public static Value toValue(Object o) throws Exception {
    if (o == null) return Variants.NULL;
    if (o instanceof Value) return (Value) o;
    if (o instanceof Boolean) return Variants.fromBoolean((Boolean) o);
    if (o instanceof Integer || o instanceof Short || o instanceof Byte) return Variants.fromInt(((Number) o).intValue());
    if (o instanceof Long) {
      long l = (Long) o;
      return l == (int) l ? Variants.fromInt((int) l) : Variants.fromDecimal(new Decimal(l, 0));
    }
    if (o instanceof Float || o instanceof Double) return Variants.fromDouble(((Number) o).doubleValue());
    if (o instanceof BigDecimal) return Variants.fromDecimal(new Decimal(((BigDecimal) o).toPlainString()));
    if (o instanceof Decimal) return Variants.fromDecimal((Decimal) o);
    if (o instanceof Number) return Variants.fromDouble(((Number) o).doubleValue());
    if (o instanceof String || o instanceof Character) return Variants.fromString(o.toString());
    DateTimeValue d = toDateTime(o);
    if (d != null) {
      ValueType type = o instanceof java.sql.Date || o instanceof LocalDate || (o instanceof ColorData && ((ColorData) o).getValueKind() == 1)
          ? ValueType.DATE : o instanceof java.sql.Time || o instanceof LocalTime || (o instanceof ColorData && ((ColorData) o).getValueKind() == 2)
          ? ValueType.TIME : Variants.typeOf(d);
      return Variants.of(type, d);
    }
    if (o instanceof byte[]) {
      StringBuilder b = new StringBuilder();
      for (byte x : (byte[]) o) b.append(String.format("%02X", x));
      return Variants.fromString(b.toString());
    }
    return Variants.fromString(o.toString());
  }

  private static DateTimeValue toDateTime(Object o) {
    if (o instanceof ColorData) return DateTimeValue.of(((ColorData) o).getValue());
    if (o instanceof java.sql.Date) return DateTimeValue.of(((java.sql.Date) o).toLocalDate().atStartOfDay());
    if (o instanceof java.sql.Time) return DateTimeValue.of(LocalDate.of(1899, 12, 30).atTime(((java.sql.Time) o).toLocalTime()));
    if (o instanceof java.sql.Timestamp) return DateTimeValue.of(((java.sql.Timestamp) o).toLocalDateTime());
    if (o instanceof Date) return DateTimeValue.fromMillis(((Date) o).getTime());
    if (o instanceof LocalDateTime) return DateTimeValue.of((LocalDateTime) o);
    if (o instanceof LocalDate) return DateTimeValue.of(((LocalDate) o).atStartOfDay());
    if (o instanceof LocalTime) return DateTimeValue.of(LocalDate.of(1899, 12, 30).atTime((LocalTime) o));
    return null;
  }

  /** The Java value of an expression value: Integer, Double, BigDecimal, String or Timestamp. */
  public static Object fromValue(Value v) throws Exception {
    if (v == null || v.isNull()) return null;
    switch (v.getType()) {
      case INTEGER: return v.getInteger(null);
      case DOUBLE: return v.getDouble(null);
      case DECIMAL: return v.getDecimal(null).toBigDecimal();
      case STRING: return v.getString(null);
      default: return java.sql.Timestamp.valueOf(v.getDocument(null).toLocalDateTime());
    }
  }

  /** TRUE / FALSE, or null for NULL. */
  public static Boolean toBoolean(Value v) throws Exception {
    return v == null || v.isNull() ? null : v.getBoolean(null);
  }

  public static boolean isTrue(Value v) throws Exception {
    return v != null && !v.isNull() && v.getBoolean(null);
  }

  /** The value of a literal node. */
  public static Object fromLiteral(ValueNode n) throws Exception {
    if (n == null || n.isNull()) return null;
    String text = n.getString(null);
    switch (n.getValueType()) {
      case NUMBER:
        if (text.matches("-?\\d+")) {
          long l = Long.parseLong(text);
          return l == (int) l ? (Object) (int) l : (Object) l;
        }
        return Double.valueOf(text);
      case DATETIME:
        if (n.getRawValue() instanceof ColorData) return ((ColorData) n.getRawValue()).toTimestamp();
        return java.sql.Timestamp.valueOf(DateTimeValue.parse(text).toLocalDateTime());
      case BOOLEAN: return n.getRawValue() instanceof Boolean ? n.getRawValue() : Boolean.valueOf(text);
      default: return n.getRawValue() instanceof String ? text : n.getRawValue();
    }
  }

  /** Order of values in ORDER BY, MIN and MAX: NULL first; numbers and dates by value; text ignoring case. */
  public static int compare(Object a, Object b) throws Exception {
    if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
    Value x = toValue(a), y = toValue(b);
    boolean xn = !x.getType().isText(), yn = !y.getType().isText();
    if (xn && yn) {
      if (x.getType() == ValueType.DOUBLE || y.getType() == ValueType.DOUBLE || x.getType().isTemporal() || y.getType().isTemporal()) {
        return Double.compare(x.getDouble(null), y.getDouble(null));
      }
      return x.getDecimal(null).compareValue(y.getDecimal(null));
    }
    return x.getString(null).compareToIgnoreCase(y.getString(null));
  }

  /** A literal node holding a value (for APC, which reads the raw value of non-parameter items). */
  public static ValueNode toNode(Object v) {
    if (v == null) return ValueNode.nullValue();
    int type = v instanceof Boolean ? java.sql.Types.BOOLEAN : typeOf(v instanceof ColorData ? new Date() : v);
    return new ValueNode(type, v, null);
  }

  /** A key under which equal values (as DISTINCT and GROUP BY see them) are equal. */
  public static Object keyOf(Object o) throws Exception {
    if (o == null) return null;
    Value v = toValue(o);
    if (v.getType().isText()) return v.getString(null).toUpperCase();
    if (v.getType().isTemporal()) return v.getDouble(null);
    return v.getDecimal(null).toBigDecimal().stripTrailingZeros();
  }

  /** A value converted to a java.sql.Types type (OTHER, JAVA_OBJECT and NULL leave it as it is). */
  public static Object convert(Object value, int sqlType) throws Exception {
    if (value == null) return null;
    switch (sqlType) {
      case java.sql.Types.BIT: case java.sql.Types.BOOLEAN:
        return value instanceof Boolean ? value : toValue(value).getBoolean(null);
      case java.sql.Types.TINYINT: case java.sql.Types.SMALLINT: case java.sql.Types.INTEGER:
        return value instanceof Integer ? value : value instanceof Boolean ? ((Boolean) value ? -1 : 0) : toValue(value).getInteger(null);
      case java.sql.Types.BIGINT:
        return value instanceof Long ? value : (long) Math.rint(toValue(value).getDouble(null));
      case java.sql.Types.REAL: case java.sql.Types.FLOAT: case java.sql.Types.DOUBLE:
        return value instanceof Double ? value : toValue(value).getDouble(null);
      case java.sql.Types.DECIMAL: case java.sql.Types.NUMERIC:
        return value instanceof BigDecimal ? value : toValue(value).getDecimal(null).toBigDecimal();
      case java.sql.Types.CHAR: case java.sql.Types.VARCHAR: case java.sql.Types.LONGVARCHAR:
      case java.sql.Types.NCHAR: case java.sql.Types.NVARCHAR: case java.sql.Types.LONGNVARCHAR: case java.sql.Types.CLOB:
        return value instanceof String ? value : toValue(value).getString(null);
      case java.sql.Types.DATE: case java.sql.Types.TIME: case java.sql.Types.TIMESTAMP: {
        if (value instanceof java.sql.Timestamp && sqlType == java.sql.Types.TIMESTAMP) return value;
        LocalDateTime t = toValue(value).getDocument(null).toLocalDateTime();
        return sqlType == java.sql.Types.DATE ? java.sql.Date.valueOf(t.toLocalDate())
            : sqlType == java.sql.Types.TIME ? java.sql.Time.valueOf(t.toLocalTime()) : java.sql.Timestamp.valueOf(t);
      }
      default:
        return value;
    }
  }

  /** The java.sql.Types type of a value. */
  public static int typeOf(Object value) {
    if (value instanceof Boolean) return java.sql.Types.BIT;
    if (value instanceof Byte) return java.sql.Types.TINYINT;
    if (value instanceof Short) return java.sql.Types.SMALLINT;
    if (value instanceof Integer) return java.sql.Types.INTEGER;
    if (value instanceof Long) return java.sql.Types.BIGINT;
    if (value instanceof Float) return java.sql.Types.REAL;
    if (value instanceof Double) return java.sql.Types.DOUBLE;
    if (value instanceof BigDecimal) return java.sql.Types.DECIMAL;
    if (value instanceof String) return java.sql.Types.VARCHAR;
    if (value instanceof byte[]) return java.sql.Types.LONGVARBINARY;
    if (value instanceof Date || value instanceof ColorData || value instanceof LocalDateTime) return java.sql.Types.TIMESTAMP;
    return value == null ? java.sql.Types.NULL : java.sql.Types.OTHER;
  }
}
