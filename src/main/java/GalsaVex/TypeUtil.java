package GalsaVex;

import java.sql.Types;

/** Names, sizes and precisions of java.sql.Types codes. */
public final class TypeUtil {

  private TypeUtil() {
  }

  /** The SQL name of a type code; 66647 is the driver's GUID type. */
  public static String getTypeName(int jdbcType) {
    switch (jdbcType) {
      case Types.BIT: return "BIT";
      case Types.BOOLEAN: return "BOOLEAN";
      case Types.TINYINT: return "TINYINT";
      case Types.SMALLINT: return "SMALLINT";
      case Types.INTEGER: return "INTEGER";
      case Types.BIGINT: return "BIGINT";
      case Types.REAL: return "REAL";
      case Types.FLOAT: return "FLOAT";
      case Types.DOUBLE: return "DOUBLE";
      case Types.DECIMAL: return "DECIMAL";
      case Types.NUMERIC: return "NUMERIC";
      case Types.CHAR: return "CHAR";
      case Types.VARCHAR: return "VARCHAR";
      case Types.LONGVARCHAR: return "LONGVARCHAR";
      case Types.DATE: return "DATE";
      case Types.TIME: return "TIME";
      case Types.TIMESTAMP: return "TIMESTAMP";
      case Types.BINARY: return "BINARY";
      case Types.VARBINARY: return "VARBINARY";
      case Types.LONGVARBINARY: return "LONGVARBINARY";
      case Types.JAVA_OBJECT: return "JAVA_OBJECT";
      case 66647: return "GUID";
      default: return "OTHER";
    }
  }

  /** The column's type name. */
  public static String typeName(ColumnInfo column, Object typeSystem) {
    return column.getTypeName() != null && !column.getTypeName().isEmpty() ? column.getTypeName()
        : getTypeName(column.getSqlType());
  }

  /** The largest number of characters or bytes a value of the type takes as text. */
  public static int defaultLength(int jdbcType) {
    switch (jdbcType) {
      case Types.BIT:
      case Types.BOOLEAN: return 1;
      case Types.TINYINT: return 3;
      case Types.SMALLINT: return 5;
      case Types.INTEGER: return 10;
      case Types.BIGINT: return 19;
      case Types.REAL:
      case Types.FLOAT: return 7;
      case Types.DOUBLE: return 15;
      case Types.DECIMAL:
      case Types.NUMERIC: return 38;
      case Types.DATE: return 10;
      case Types.TIME: return 8;
      case Types.TIMESTAMP: return 23;
      case 66647: return 36;
      default: return 0;
    }
  }

  /** Digits of a numeric type; for other types their length. */
  public static int defaultPrecision(int jdbcType, int length) {
    int size = defaultLength(jdbcType);
    return size > 0 ? size : length;
  }

  /** Digits after the point. */
  public static int defaultScale(int jdbcType) {
    switch (jdbcType) {
      case Types.REAL:
      case Types.FLOAT: return 7;
      case Types.DOUBLE: return 15;
      case Types.TIMESTAMP: return 3;
      default: return 0;
    }
  }
}
