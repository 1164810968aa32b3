/*
 * Wraps one value with its JDBC type code, a literal category, a locale and a date format, and
 * converts the value on demand. Nodes built from text infer the JDBC type by parsing numbers,
 * while nodes built from a JDBC type infer the category from it. Typed getters render the value as
 * text through formatValue and parse that text with the node's locale; getDocument also caches its
 * parse. Shared static nodes cover null, empty string, booleans and unknown. clone copies type,
 * value, format and locale and rebuilds the cached document.
 */
package GalsaVex;

import java.math.BigDecimal;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class ValueNode implements CopyableValue {

  /**
   * Default for nodes built from a JDBC type without a format; nodes built from a literal type
   * keep a null format and skip date formatting.
   */
  public static final DateFormat DATETIME_FORMAT =
          new DateFormat("yyyy-MM-dd'T'HH:mm:ss.fffzzz", null, null, null);

  private static ValueNode NULL_VALUE = new ValueNode(LiteralType.NULL, "NULL");
  private static ValueNode EMPTY_STRING = new ValueNode(LiteralType.STRING, "");

  private static final ValueNode TRUE_VALUE = new ValueNode(LiteralType.BOOLEAN, "TRUE");
  private static final ValueNode FALSE_VALUE = new ValueNode(LiteralType.BOOLEAN, "FALSE");


  private int sqlType;
  private LiteralType valueType;
  private Object rawValue;
  /**
   * Filled by getDocument; nothing in the class changes rawValue afterwards, so the cached parse
   * stays matched to it.
   */
  private ColorData cachedDocument;
  private DateFormat format = null;
  private Locale locale;
  private ValueConverter converter;


  public ValueNode(LiteralType valueType, String value)
  {
    this(valueType, value, Locale.US);
  }

  public ValueNode(LiteralType valueType, String value, Locale locale)
  {
    this.valueType = valueType;

    // Examples: "42" gives INTEGER, "3000000000" gives BIGINT, "1.5" gives DECIMAL, and text that
    // fails to parse also lands on DECIMAL.
    if (valueType == LiteralType.NUMBER)
    {
      try
      {
        Object num = parseNumber(value, locale);
        if ( num instanceof Integer )
          sqlType = Types.INTEGER;
        else if (num instanceof Long)
          sqlType = Types.BIGINT;
        else
          sqlType = Types.DECIMAL;
      }
      catch (Exception ex)
      {
        sqlType = Types.DECIMAL;
      }
    }
    else if (valueType == LiteralType.BOOLEAN)
    {
      sqlType = Types.BOOLEAN;
    }
    else
    {
      // Every other literal type, NULL and UNKNOWN included, gets VARCHAR.
      sqlType = Types.VARCHAR;
    }

    rawValue = value;
    this.locale = locale;
  }

  public ValueNode(int sqlType, Object rawValue, DateFormat format)
  {
    this(sqlType, rawValue, format, Locale.US, null);
  }
  public ValueNode(int sqlType, Object rawValue, DateFormat format, ValueConverter converter)
  {
    this(sqlType, rawValue, format, Locale.US, converter);
  }
  public ValueNode(int sqlType, Object rawValue, DateFormat format, Locale locale, ValueConverter converter)
  {
    this.sqlType = sqlType;
    this.valueType = toValueType(sqlType, rawValue);
    this.rawValue = rawValue;
    this.locale = locale;
    // A null format falls back to DATETIME_FORMAT, so nodes from this constructor always carry
    // one.
    if (format != null) this.format = format;
    else this.format = DATETIME_FORMAT;
    this.converter = converter;
  }

  private ValueNode() {

  }

  public int getSqlType()
  {
    return sqlType;
  }

  public boolean isNull()
  {
    // NULL_VALUE holds the text "NULL" yet counts as null by its type, while UNKNOWN_VALUE counts
    // as null by its null raw value.
    return rawValue == null || valueType == LiteralType.NULL;
  }

  public LiteralType getValueType()
  {
    return valueType;
  }

  public ValueConverter getConverter() {
    return converter;
  }

  public Locale getLocale() {
    return locale;
  }

  public Object getRawValue()
  {
    return rawValue;
  }

  public String getString(String defaultValue)
  {
    return formatString(defaultValue, locale);
  }

  public String formatString(String defaultValue, Locale locale)
  {
    if (isNull()) return defaultValue;
    return formatValue(rawValue, defaultValue, format, locale);
  }

  /**
   * Date values fall back to dateTimePattern when the date or time pattern is missing, and a kind
   * outside 0 to 2 falls through to the plain path below. TemplateValue uses timePattern only when
   * it is non-empty.
   */
  public static String formatValue(Object value, String defaultValue, DateFormat format, Locale locale) {
    if (value != null)
    {
      if (format != null) {
        if (value instanceof ColorData) {
          ColorData doc = (ColorData) value;
          // 0: date and time, 1: date only, 2: time only
          int dateFormatMode = doc.getValueKind();
          if (dateFormatMode == 0) {
            return doc.format(format.dateTimePattern);
          } else if (dateFormatMode == 1) {
            return doc.format(format.datePattern != null ? format.datePattern : format.dateTimePattern);
          } else if (dateFormatMode == 2) {
            return doc.format(format.timePattern != null ? format.timePattern : format.dateTimePattern);
          }
        }else if(value instanceof TemplateValue && !StringUtil.isNullOrEmpty(format.timePattern))
        {
          TemplateValue.Options valueOptions = new TemplateValue.Options();
          valueOptions.pattern = format.timePattern;
          return ((TemplateValue)value).format(valueOptions);
        }
      }

      // Uses the locale with no grouping and no fraction cap, so Double 1.0E10 under Locale.US
      // gives "10000000000" where toString gives "1.0E10"; a null locale or other type uses
      // toString.
      if (  locale != null && (value instanceof Float
              || value instanceof Double
              || value instanceof BigDecimal))
      {
        NumberFormat nf = NumberFormat.getInstance(locale);
        nf.setMaximumFractionDigits(Integer.MAX_VALUE);
        nf.setGroupingUsed(false);
        return nf.format(value);
      }
      else
        return value.toString();
    } else
      return defaultValue;
  }


  /**
   * A ColorData raw value is returned directly and an empty string yields defaultValue, neither
   * cached; other values are parsed once from their text and reused later.
   */
  public ColorData getDocument(ColorData defaultValue) throws Exception {
    if (cachedDocument == null)
    {
      if (rawValue instanceof ColorData)
      {
        return (ColorData) rawValue;
      } else if (rawValue instanceof String && StringUtil.isNullOrEmpty((String) rawValue))
      {
        return defaultValue;
      } else
      {
        cachedDocument = ColorData.parse(getString(null));
      }
    }
    return cachedDocument;
  }

  /**
   * Like the other numeric getters, this parses the rendered text rather than rawValue, so values
   * round-trip through the same locale used to format them.
   */
  public int getInt(int defaultValue) throws Exception {
    return parseInt(getString(null), defaultValue);
  }

  private int parseInt(String str, int defaultValue) throws Exception {
    return StringUtil.parse(str, defaultValue, locale);
  }

  public long getLong(long defaultValue) throws Exception {
    return parseLong(getString(null), defaultValue);
  }

  private long parseLong(String str, long defaultValue) throws Exception {
    return StringUtil.parse(str, defaultValue, locale);
  }

  public double getDouble(double defaultValue) throws Exception {
    return StringUtil.parse(getString(null), defaultValue, locale);
  }

  public float getFloat(float defaultValue) throws Exception {
    return StringUtil.parse(getString(null), defaultValue, locale);
  }

  public BigDecimal getDecimal(BigDecimal defaultValue) throws Exception {
    return parseDecimal(getString(null), defaultValue);
  }

  private BigDecimal parseDecimal(String str, BigDecimal defaultValue) throws Exception {
    return StringUtil.parse(str, defaultValue, locale);
  }

  /**
   * Result type follows sqlType alone. TINYINT, SMALLINT and INTEGER give an int with fallback 0,
   * and BIGINT gives a long with fallback 0. Everything else, VARCHAR included, gives a decimal
   * with StringUtil.DEFAULT_DECIMAL as fallback.
   */
  public Object getObject(Object defaultValue) throws Exception {
    String str = getString(null);
    if (str == null) return defaultValue;

    //check the initial type and possibly try to make a smart choice on the casting of the object
    if (sqlType == java.sql.Types.TINYINT ||
            sqlType == java.sql.Types.SMALLINT ||
            sqlType == java.sql.Types.INTEGER)
      return parseInt(str, 0);
    else if (sqlType == java.sql.Types.BIGINT)
      return parseLong(str, 0l);
    else
      return parseDecimal(str, StringUtil.DEFAULT_DECIMAL);
  }

  public boolean getBoolean(boolean defaultValue) throws Exception {
    return StringUtil.parseBoolean(getString(null), defaultValue);
  }

  /**
   * The factories below return shared instances, so every call gives the same object.
   */
  public static ValueNode nullValue()
  {
    return NULL_VALUE;
  }

  public static ValueNode emptyString()
  {
    return EMPTY_STRING;
  }
  public static ValueNode trueValue() {
    return TRUE_VALUE;
  }

  public static ValueNode falseValue() { return FALSE_VALUE; }

  /**
   * isNull() is true for this node, its JDBC type is VARCHAR and getLength() gives -1;
   * fallbackNode, unknownValue and none all return it.
   */
  private static final ValueNode UNKNOWN_VALUE = new ValueNode(LiteralType.UNKNOWN, (String) null);

  /** The node of a slot that holds no value. */
  public static ValueNode defaultNode() { return NULL_VALUE; }

  /**
   * Same instance as emptyString().
   */
  public static ValueNode alternateNode() { return EMPTY_STRING; }

  public static ValueNode fallbackNode() { return UNKNOWN_VALUE; }

  public static ValueNode unknownValue() { return UNKNOWN_VALUE; }

  /** The node of an expression that has no value of its own. */
  public static ValueNode none() { return UNKNOWN_VALUE; }

  /** The length of the value as text, -1 for null. */
  public int getLength() {
    // Measures the rendered text, so locale and format matter: Double 1.5 under Locale.US renders
    // "1.5" and gives 3.
    String text = getString(null);
    return text == null ? -1 : text.length();
  }

  /**
   * A null raw value maps to NULL whatever the JDBC type; unlisted types such as CHAR map to
   * UNKNOWN.
   */
  private static LiteralType toValueType(int sqlType, Object rawValue)
  {
    if (rawValue != null)
    {
      switch (sqlType)
      {
        case Types.VARCHAR:
          return LiteralType.STRING;

        case Types.BINARY:
          return LiteralType.BINARY;

        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
        case Types.TINYINT:
        case Types.DECIMAL:
        case Types.FLOAT:
        case Types.NUMERIC:
        case Types.DOUBLE:
          return LiteralType.NUMBER;
        case Types.BOOLEAN:
          return LiteralType.BOOLEAN;

        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
          return LiteralType.DATETIME;
        case Types.NULL:
          return LiteralType.NULL;
        default:
          return LiteralType.UNKNOWN;
      }
    }
    else
      return LiteralType.NULL;
  }

  /**
   * A null locale uses the default locale's format. BigDecimal parsing is enabled only when the
   * text contains '.', so "2.50" returns a BigDecimal of scale 2. A BigDecimal of scale 0 falls
   * through to integer narrowing.
   */
  private static Object parseNumber(String value, Locale locale) throws Exception
  {
    NumberFormat nf = null;
    if (locale != null)
      nf = NumberFormat.getNumberInstance(locale);
    else
      nf = NumberFormat.getInstance();

    if (nf instanceof DecimalFormat && value.indexOf('.') > -1)
    {
      ((DecimalFormat) nf).setParseBigDecimal(true);
    }
    Number num = nf.parse(value);

    if (num instanceof BigDecimal)
    {
      BigDecimal bd = (BigDecimal) num;

      if ( bd.scale() > 0)
        return num;
      else
        num = bd.longValue();
    }
    else
    {
      // DecimalFormat returns a Long when the result fits and a Double otherwise; a Double is
      // returned unchanged.
      if (num instanceof Double)
        return num;
    }

    long longValue = num.longValue();
    // Whole values in int range become Integer, so "42" yields Integer 42 while "3000000000" stays
    // a Long.
    if (longValue >= Integer.MIN_VALUE && longValue <= Integer.MAX_VALUE)
    {
      return num.intValue();
    }

    return longValue;
  }

  @Override
  public Object clone()
  {
    ValueNode cl = new ValueNode();
    cl.copyFrom(this);
    return cl;
  }

  private void copyFrom(ValueNode value) {
    sqlType = value.sqlType;
    valueType = value.valueType;
    rawValue = value.rawValue;
    // The cached document is rebuilt from its value and zone rather than shared, while rawValue,
    // format and locale are shared by reference.
    cachedDocument = (value.cachedDocument == null ? null : new ColorData(value.cachedDocument.getValue()));
    if (cachedDocument != null) cachedDocument.setZone(value.cachedDocument.getZone());
    format = value.format;
    locale = value.locale;
    }


}
