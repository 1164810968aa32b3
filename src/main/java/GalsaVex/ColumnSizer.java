package GalsaVex;

import java.sql.Types;

/** The display size of a column: characters needed to show any of its values. */
public class ColumnSizer {

  public int computeSize(int sqlType, int length, int scale, String typeName, boolean isKey) {
    switch (sqlType) {
      case Types.DECIMAL:
      case Types.NUMERIC:
        return length + 2;
      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
        return length * 2;
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:
        return length;
      default:
        int size = TypeUtil.defaultLength(sqlType);
        return size > 0 ? size : length;
    }
  }
}
