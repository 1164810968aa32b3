package GalsaVex;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

/** The parameters of a statement: a called procedure's, else one of unknown type per ? marker. */
public abstract class JdbcParameterMetaDataBase implements ParameterMetaData {
  private final ParameterInfo[] parameters;

  protected JdbcParameterMetaDataBase(ProcedureInfo procedure) throws SQLException {
    ParameterInfo[] ps = procedure == null ? null : procedure.getParameters();
    this.parameters = ps == null ? new ParameterInfo[0] : ps;
  }

  private ParameterInfo p(int param) throws SQLException {
    if (param < 1 || param > parameters.length)
      throw new SQLException("Parameter index " + param + " is out of range (1-" + parameters.length + ").", "07009");
    return parameters[param - 1];
  }

  @Override public int getParameterCount() { return parameters.length; }
  @Override public int isNullable(int param) throws SQLException { return p(param).getNullable() ? parameterNullable : parameterNoNulls; }
  @Override public boolean isSigned(int param) throws SQLException { return JdbcValues.isSigned(p(param).getDataType()); }
  @Override public int getPrecision(int param) throws SQLException { ParameterInfo i = p(param); return i.getPrecision() > 0 ? i.getPrecision() : i.getLength(); }
  @Override public int getScale(int param) throws SQLException { return p(param).getScale(); }
  @Override public int getParameterType(int param) throws SQLException { return p(param).getDataType(); }
  @Override public String getParameterTypeName(int param) throws SQLException { return p(param).getDataTypeName(); }
  @Override public String getParameterClassName(int param) throws SQLException {
    ParameterInfo i = p(param);
    return i.getClassName() != null ? i.getClassName() : i.getDataType() == java.sql.Types.OTHER ? "java.lang.Object" : JdbcValues.className(i.getDataType());
  }

  @Override
  public int getParameterMode(int param) throws SQLException {
    switch (p(param).getDirection()) {
      case 1: return parameterModeIn;
      case 2: return parameterModeInOut;
      case 4: case 5: return parameterModeOut;
      default: return parameterModeUnknown;
    }
  }

  @Override public <T> T unwrap(Class<T> iface) throws SQLException { if (iface.isInstance(this)) return iface.cast(this); throw new SQLException("Cannot unwrap to " + iface.getName()); }
  @Override public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
