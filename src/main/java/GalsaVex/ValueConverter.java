package GalsaVex;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.function.Supplier;

/**
 * Converts values between their text form and the Java type of a java.sql.Types code: the engine
 * values (LocalDateTime, BigDecimal, byte[], ...) go to text with convertToString and come back as
 * the JDBC type with convert.
 */
public class ValueConverter {

  public static final Supplier<ValueConverter> DEFAULT_PROVIDER = ValueConverter::new;

  /** Makes converters. */
  public static class Factory {
    public static ValueConverter create() {
      return new ValueConverter();
    }
  }

  private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
  private boolean strictMode = true;
  private Locale locale = Locale.getDefault();
  private boolean replaceInvalidDatesWithNull;
  private boolean convertDateTimeToGmt;

  public void setStrictMode(boolean strictMode) {
    this.strictMode = strictMode;
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  public void setReplaceInvalidDatesWithNull(boolean replace) {
    this.replaceInvalidDatesWithNull = replace;
  }

  /** With this set, date-times are taken as GMT when turned into Timestamps. */
  public void setConvertDateTimeToGmt(boolean convert) {
    this.convertDateTimeToGmt = convert;
  }

  /** The text form of a value for result rows. */
  public Object convert(Object value) {
    return convertToString(value);
  }

  public String convertToString(Object value) {
    if (value == null) {
      return null;
    }
    if (value instanceof ColorData) {
      value = ((ColorData) value).getValue();
    }
    if (value instanceof LocalDateTime) {
      LocalDateTime dt = (LocalDateTime) value;
      String text = dt.format(TIMESTAMP);
      return dt.getNano() == 0 ? text : text + Timestamp.valueOf(dt).toString().substring(19);
    }
    if (value instanceof Timestamp) {
      return value.toString();
    }
    if (value instanceof Date && !(value instanceof java.sql.Date) && !(value instanceof Time)) {
      return new Timestamp(((Date) value).getTime()).toString();
    }
    if (value instanceof BigDecimal) {
      return ((BigDecimal) value).toPlainString();
    }
    if (value instanceof byte[]) {
      StringBuilder hex = new StringBuilder();
      for (byte b : (byte[]) value) {
        hex.append(String.format("%02X", b));
      }
      return hex.toString();
    }
    return value.toString();
  }

  public Object convert(String text, int jdbcType, String typeName) throws Exception {
    return convert(text, jdbcType, 0);
  }

  /** The value (its text form) as the Java type of jdbcType; scale is the column's scale. */
  public Object convert(Object value, int jdbcType, int scale) throws Exception {
    if (value == null) {
      return null;
    }
    String text = convertToString(value);
    try {
      switch (jdbcType) {
        case Types.BIT:
        case Types.BOOLEAN:
          return toBoolean(text);
        case Types.TINYINT:
        case Types.SMALLINT:
          return Short.valueOf(new BigDecimal(text.trim()).shortValueExact());
        case Types.INTEGER:
          return Integer.valueOf(new BigDecimal(text.trim()).intValueExact());
        case Types.BIGINT:
          return Long.valueOf(new BigDecimal(text.trim()).longValueExact());
        case Types.REAL:
        case Types.FLOAT:
          return Float.valueOf(text.trim());
        case Types.DOUBLE:
          return Double.valueOf(text.trim());
        case Types.DECIMAL:
        case Types.NUMERIC:
          return new BigDecimal(text.trim());
        case Types.DATE:
          return toDate(text) == null ? null : java.sql.Date.valueOf(toDate(text).toLocalDate());
        case Types.TIME:
          return toDate(text) == null ? null : Time.valueOf(toDate(text).toLocalTime());
        case Types.TIMESTAMP:
          LocalDateTime dt = toDate(text);
          if (dt == null) {
            return null;
          }
          return convertDateTimeToGmt ? Timestamp.from(dt.toInstant(ZoneOffset.UTC)) : Timestamp.valueOf(dt);
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
          if (value instanceof byte[]) {
            return value;
          }
          byte[] bytes = new byte[text.length() / 2];
          for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
          }
          return bytes;
        default:
          return text;
      }
    } catch (NumberFormatException | ArithmeticException e) {
      throw DbErrors.create(new DbError("Cannot convert '" + text + "' to " + TypeUtil.getTypeName(jdbcType) + "."));
    }
  }

  private static Boolean toBoolean(String text) {
    String t = text.trim();
    return Boolean.valueOf(t.equalsIgnoreCase("true") || t.equalsIgnoreCase("yes") || t.equals("-1") || t.equals("1"));
  }

  /** Parses yyyy-MM-dd[ HH:mm:ss[.f]] (also with 'T'); invalid text is null with ReplaceInvalidDatesWithNull. */
  private LocalDateTime toDate(String text) throws Exception {
    String t = text.trim().replace('T', ' ');
    try {
      if (t.length() <= 10) {
        return LocalDate.parse(t).atStartOfDay();
      }
      if (t.length() == 16) {
        t = t + ":00";
      }
      return Timestamp.valueOf(t).toLocalDateTime();
    } catch (RuntimeException e) {
      if (replaceInvalidDatesWithNull) {
        return null;
      }
      throw DbErrors.create(new DbError("Cannot convert '" + text + "' to a date."));
    }
  }

  private Number number(Object data) {
    if (data instanceof Number) {
      return (Number) data;
    }
    try {
      return data == null ? null : new BigDecimal(convertToString(data).trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }

  public byte toByte(Object data, byte defaultValue) {
    Number n = number(data);
    return n == null ? defaultValue : n.byteValue();
  }

  public short toShort(Object data, short defaultValue) {
    Number n = number(data);
    return n == null ? defaultValue : n.shortValue();
  }

  public int toInt(Object data, int defaultValue) {
    Number n = number(data);
    return n == null ? defaultValue : n.intValue();
  }

  public long toLong(Object data, long defaultValue) {
    Number n = number(data);
    return n == null ? defaultValue : n.longValue();
  }

  public float toFloat(Object data, float defaultValue) {
    Number n = number(data);
    return n == null ? defaultValue : n.floatValue();
  }

  public double toDouble(Object data, double defaultValue) {
    Number n = number(data);
    return n == null ? defaultValue : n.doubleValue();
  }

  public BigDecimal toBigDecimal(Object data, BigDecimal defaultValue) {
    Number n = number(data);
    return n == null ? defaultValue : n instanceof BigDecimal ? (BigDecimal) n : new BigDecimal(n.toString());
  }
}
