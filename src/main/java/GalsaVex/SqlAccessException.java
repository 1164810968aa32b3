/*
 * SQLException whose shorter constructors fill in defaults: vendor code 0 and SQL state HY000 when
 * not given.
 */
package GalsaVex;

import java.sql.SQLException;

public class SqlAccessException extends SQLException
{
  // construction(s)

  public SqlAccessException(String message) {
    this(message, 0);
  }

  public SqlAccessException(String message, int code) {
    this(message, "HY000", code);
  }

  public SqlAccessException(String message, String state, int code) {
    super(message, state, code);
  }
}
