/*
 * Parameter metadata for callable statements that passes the procedure description to
 * JdbcParameterMetaDataBase and adds nothing of its own.
 */
package cdata.jdbc.access;

import GalsaVex.JdbcParameterMetaDataBase;
import GalsaVex.ProcedureInfo;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public class AccessCallableParameterMetaData extends JdbcParameterMetaDataBase implements ParameterMetaData {

  public AccessCallableParameterMetaData(ProcedureInfo xmd) throws SQLException {
    super(xmd);
  }

}
