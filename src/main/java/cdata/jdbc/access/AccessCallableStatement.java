/*
 * Callable statement type that hands the SQL text, connection initializer, and result set type,
 * concurrency and holdability unchanged to JdbcCallableStatementBase.
 */
package cdata.jdbc.access;

import GalsaVex.ConnectionInitializer;
import GalsaVex.JdbcCallableStatementBase;

import java.sql.CallableStatement;
import java.sql.SQLException;

public class AccessCallableStatement extends JdbcCallableStatementBase implements CallableStatement {

  public AccessCallableStatement(String sql, ConnectionInitializer mdr, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    super(sql, mdr, resultSetType, resultSetConcurrency, resultSetHoldability);
  }
}
