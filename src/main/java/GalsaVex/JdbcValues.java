package GalsaVex;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.UUID;

/** Conversions of column and parameter values to the types the JDBC getters return. */
final class JdbcValues {
  private JdbcValues() {
  }

  private static SQLException cannot(Object v, String type) {
    return new SQLException("Cannot convert the value '" + v + "' (" + v.getClass().getSimpleName() + ") to " + type + ".", "22018");
  }

  static String toStr(Object v) {
    if (v == null) return null;
    if (v instanceof byte[]) {
      StringBuilder sb = new StringBuilder();
      for (byte b : (byte[]) v) sb.append(String.format("%02X", b));
      return sb.toString();
    }
    if (v instanceof BigDecimal) return ((BigDecimal) v).toPlainString();
    Timestamp ts = v instanceof java.util.Date || v instanceof LocalDateTime || v instanceof Instant
        || v instanceof ZonedDateTime || v instanceof OffsetDateTime ? toTimestamp(v, null) : null;
    if (ts != null && !(v instanceof java.sql.Date) && !(v instanceof java.sql.Time)) {
      String s = ts.toString();
      return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }
    return v.toString();
  }

  static boolean toBoolean(Object v) throws SQLException {
    if (v == null) return false;
    if (v instanceof Boolean) return (Boolean) v;
    if (v instanceof Number) return ((Number) v).doubleValue() != 0;
    String s = v.toString().trim();
    if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equals("1") || s.equals("-1")) return true;
    if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("no") || s.equals("0") || s.isEmpty()) return false;
    throw cannot(v, "BOOLEAN");
  }

  static BigDecimal toBigDecimal(Object v) throws SQLException {
    if (v == null) return null;
    if (v instanceof BigDecimal) return (BigDecimal) v;
    if (v instanceof BigInteger) return new BigDecimal((BigInteger) v);
    if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) return BigDecimal.valueOf(((Number) v).longValue());
    if (v instanceof Number) return new BigDecimal(v.toString());
    if (v instanceof Boolean) return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
    try {
      return new BigDecimal(v.toString().trim());
    } catch (NumberFormatException e) {
      throw cannot(v, "a number");
    }
  }

  static long toLong(Object v) throws SQLException {
    if (v == null) return 0;
    if (v instanceof Number && !(v instanceof BigDecimal)) return ((Number) v).longValue();
    return toBigDecimal(v).setScale(0, java.math.RoundingMode.DOWN).longValue();
  }

  static double toDouble(Object v) throws SQLException {
    if (v == null) return 0;
    if (v instanceof Number) return ((Number) v).doubleValue();
    return toBigDecimal(v).doubleValue();
  }

  static byte[] toBytes(Object v) throws SQLException {
    if (v == null || v instanceof byte[]) return (byte[]) v;
    if (v instanceof String) return ((String) v).getBytes(StandardCharsets.UTF_8);
    if (v instanceof UUID) return v.toString().getBytes(StandardCharsets.US_ASCII);
    throw cannot(v, "BINARY");
  }

  private static ZoneId zone(Calendar cal) {
    return cal == null ? ZoneId.systemDefault() : cal.getTimeZone().toZoneId();
  }

  static Timestamp toTimestamp(Object v, Calendar cal) {
    if (v == null) return null;
    if (v instanceof Timestamp) return (Timestamp) v;
    if (v instanceof java.util.Date) return new Timestamp(((java.util.Date) v).getTime());
    if (v instanceof LocalDateTime) return Timestamp.from(((LocalDateTime) v).atZone(zone(cal)).toInstant());
    if (v instanceof LocalDate) return Timestamp.from(((LocalDate) v).atStartOfDay(zone(cal)).toInstant());
    if (v instanceof Instant) return Timestamp.from((Instant) v);
    if (v instanceof ZonedDateTime) return Timestamp.from(((ZonedDateTime) v).toInstant());
    if (v instanceof OffsetDateTime) return Timestamp.from(((OffsetDateTime) v).toInstant());
    String s = v.toString().trim().replace('T', ' ');
    try {
      Timestamp t = Timestamp.valueOf(s.length() == 10 ? s + " 00:00:00" : s);
      return cal == null ? t : Timestamp.from(t.toLocalDateTime().atZone(zone(cal)).toInstant());
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  static Timestamp timestamp(Object v, Calendar cal) throws SQLException {
    Timestamp t = toTimestamp(v, cal);
    if (t == null && v != null) throw cannot(v, "TIMESTAMP");
    return t;
  }

  static java.sql.Date toDate(Object v, Calendar cal) throws SQLException {
    if (v == null || v instanceof java.sql.Date) return (java.sql.Date) v;
    if (v instanceof LocalDate) return java.sql.Date.valueOf((LocalDate) v);
    Timestamp t = timestamp(v, cal);
    return java.sql.Date.valueOf(t.toInstant().atZone(zone(cal)).toLocalDate());
  }

  static java.sql.Time toTime(Object v, Calendar cal) throws SQLException {
    if (v == null || v instanceof java.sql.Time) return (java.sql.Time) v;
    if (v instanceof LocalTime) return java.sql.Time.valueOf((LocalTime) v);
    if (v instanceof String && ((String) v).trim().length() <= 8) {
      try {
        return java.sql.Time.valueOf(((String) v).trim());
      } catch (IllegalArgumentException e) {
        throw cannot(v, "TIME");
      }
    }
    Timestamp t = timestamp(v, cal);
    return java.sql.Time.valueOf(t.toInstant().atZone(zone(cal)).toLocalTime().withNano(0));
  }

  /** The value getObject gives: dates as java.sql types, the rest unchanged. */
  static Object toJdbc(Object v, int sqlType) throws SQLException {
    if (v == null) return null;
    if (sqlType == Types.DATE && !(v instanceof java.sql.Date)) return toDate(v, null);
    if (sqlType == Types.TIME && !(v instanceof java.sql.Time)) return toTime(v, null);
    if (v instanceof LocalDateTime || v instanceof Instant || v instanceof ZonedDateTime || v instanceof OffsetDateTime
        || v instanceof java.util.Date && !(v instanceof java.sql.Date) && !(v instanceof java.sql.Time))
      return toTimestamp(v, null);
    if (v instanceof LocalDate) return java.sql.Date.valueOf((LocalDate) v);
    return v;
  }

  @SuppressWarnings("unchecked")
  static <T> T convert(Object v, Class<T> type) throws SQLException {
    if (v == null) return null;
    if (type.isInstance(v)) return (T) v;
    Object r;
    if (type == String.class) r = toStr(v);
    else if (type == Boolean.class) r = toBoolean(v);
    else if (type == Integer.class) r = (int) toLong(v);
    else if (type == Long.class) r = toLong(v);
    else if (type == Short.class) r = (short) toLong(v);
    else if (type == Byte.class) r = (byte) toLong(v);
    else if (type == Double.class) r = toDouble(v);
    else if (type == Float.class) r = (float) toDouble(v);
    else if (type == BigDecimal.class) r = toBigDecimal(v);
    else if (type == byte[].class) r = toBytes(v);
    else if (type == Timestamp.class) r = timestamp(v, null);
    else if (type == java.sql.Date.class) r = toDate(v, null);
    else if (type == java.sql.Time.class) r = toTime(v, null);
    else if (type == LocalDateTime.class) r = timestamp(v, null).toLocalDateTime();
    else if (type == LocalDate.class) r = toDate(v, null).toLocalDate();
    else if (type == LocalTime.class) r = toTime(v, null).toLocalTime();
    else if (type == UUID.class) r = UUID.fromString(v.toString().replace("{", "").replace("}", ""));
    else throw cannot(v, type.getName());
    return (T) r;
  }

  /** The Java class a column of this JDBC type gives. */
  static String className(int sqlType) {
    switch (sqlType) {
      case Types.BIT: case Types.BOOLEAN: return "java.lang.Boolean";
      case Types.SMALLINT: return "java.lang.Short";
      case Types.TINYINT: case Types.INTEGER: return "java.lang.Integer";
      case Types.BIGINT: return "java.lang.Long";
      case Types.REAL: case Types.FLOAT: return "java.lang.Float";
      case Types.DOUBLE: return "java.lang.Double";
      case Types.DECIMAL: case Types.NUMERIC: return "java.math.BigDecimal";
      case Types.DATE: return "java.sql.Date";
      case Types.TIME: return "java.sql.Time";
      case Types.TIMESTAMP: return "java.sql.Timestamp";
      case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB: return "[B";
      default: return "java.lang.String";
    }
  }

  static boolean isSigned(int sqlType) {
    switch (sqlType) {
      case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.REAL: case Types.FLOAT:
      case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC: return true;
      default: return false;
    }
  }
}
