/*
 * Runs a callable statement once, in the constructor, and then serves its results one at a time. A
 * result set is wrapped in a ResultSetImpl; an update count is kept and reported as the row count.
 * moveToNextResult walks through the statement's later results and closes the previous wrapper,
 * except in the keep-open mode. Output and return parameters are read through the connection, at a
 * point chosen by settings.outputParameterMode: either on each request or ahead of time into the
 * outputValues map. Every output and return value passes through convertValue.
 */
package GalsaVex;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CallableResults
  implements ResultSupport, ExtendedResults, RowSetMarker
{
  /**
   * Source of every later result set, update count and output parameter; close() closes it.
   */
  protected CallableStatement statement = null;
  
  private DestinationSettings settings;
  
  /**
   * Null when the current result is an update count or no results remain; the cursor methods then
   * return false, null or 0.
   */
  private ResultSetImpl currentResults = null;
  
  /**
   * Holds -1 until an update count is seen. getRowCount falls back to it only while currentResults
   * is null.
   */
  private int updateCount = -1;
  
  private DestinationConnection connection;
  
  /**
   * Never changed in this class, so every wrapper created here gets setUseMetadata(true).
   */
  private boolean useMetadata = true;
  
  /**
   * Holds only the parameters with a nonzero direction, as built by buildParameters; it is never
   * null but may be empty.
   */
  private ParameterInfo[] parameters;
  
  private ValueConverter converter = null;
  
  /**
   * Null in OUTPUT_DIRECT mode. Otherwise it is keyed by parameter name exactly as built, so
   * lookups in it are case-sensitive.
   */
  private HashMap<String, Object> outputValues;
  
  /**
   * Construction executes the call at once. The boolean from execute decides whether the first
   * result is a result set or an update count.
   */
  public CallableResults(CallableStatement statement, ParameterList params, DestinationConnection connection) throws Exception {
    this.statement = statement;
    this.connection = connection;
    this.settings = connection.getSettings();
    ResultSet rs = null;
    int retval = -1;
    boolean result = statement.execute();
    if (result) {
      rs = statement.getResultSet();
    } else {
      retval = statement.getUpdateCount();
    } 
    if (result) {
      this.currentResults = new ResultSetImpl(null, rs, -1, this.connection);
      this.currentResults.setUseMetadata(this.useMetadata);
    } else {
      this.updateCount = retval;
    } 
    this.parameters = buildParameters(params);
    // The converter comes from the parent Database when there is one, else from the default
    // provider; only convertValue uses it.
    if (connection != null && connection.parent instanceof Database) {
      this.converter = ((Database)connection.parent).getValueConverter();
    } else {
      this.converter = ValueConverter.DEFAULT_PROVIDER.get();
    } 
    // Output parameters are cached unless they are read straight from the statement
    if (this.settings.outputParameterMode != DestinationSettings.OUTPUT_DIRECT) {
      this.outputValues = new HashMap<String, Object>(10);
      // In OUTPUT_AFTER_EXECUTE mode every parameter is read right after execution, before any
      // result is consumed. The other caching modes leave the map empty until moveToNextResult
      // fills it.
      if (this.settings.outputParameterMode == DestinationSettings.OUTPUT_AFTER_EXECUTE && this.parameters.length > 0)
      {
        for (ParameterInfo param : this.parameters) {
          this.outputValues.put(param.getName(), this.connection.getOutputParameter(this.statement, param.getIndex()));
        }
      }
    } 
  }

  @Override
  public boolean next() throws Exception {
    try {
      if (this.currentResults == null) return false; 
      return this.currentResults.next();
    } catch (Exception ex) {
      // Failures are rethrown as AttributeException tagged "RealMultipleResultSet"; isBeforeFirst,
      // moveRelative and getColumnMetadata do the same.
      throw new AttributeException("RealMultipleResultSet", ExceptionMessages.getMessage(ex));
    } 
  }

  @Override
  public boolean isBeforeFirst() throws Exception {
    try {
      if (this.currentResults == null) return false; 
      return this.currentResults.isBeforeFirst();
    } catch (Exception ex) {
      throw new AttributeException("RealMultipleResultSet", ExceptionMessages.getMessage(ex));
    } 
  }

  @Override
  public boolean moveRelative(int bookmark) throws Exception {
    try {
      if (this.currentResults == null) return false; 
      return this.currentResults.moveRelative(bookmark);
    } catch (Exception ex) {
      throw new AttributeException("RealMultipleResultSet", ExceptionMessages.getMessage(ex));
    } 
  }

  @Override
  public void close() throws Exception {
    // The wrapper is closed before the statement. A failure on the wrapper propagates before the
    // statement is reached, while a failure closing the statement is ignored.
    if (this.currentResults != null)
    {
      this.currentResults.close();
    }
    if (this.statement != null) {
      try {
        this.statement.close();
      } catch (Exception exception) {}
    }
  }

  @Override
  public ColumnInfo[] getColumnMetadata() throws Exception {
    try {
      if (this.currentResults == null) return null; 
      return this.currentResults.getColumnMetadata();
    } catch (Exception ex) {
      throw new AttributeException("RealMultipleResultSet", ExceptionMessages.getMessage(ex));
    } 
  }

  @Override
  public Object getColumnValue(int columnIndex) throws Exception {
    // There is no null check here, unlike next(), so the current result must be a result set.
    return this.currentResults.getColumnValue(columnIndex);
  }

  @Override
  public Object getTypedValue(int columnIndex, int rowIndex) throws Exception {
    return this.currentResults.getTypedValue(columnIndex, rowIndex);
  }

  @Override
  public int getColumnCount() {
    if (this.currentResults != null) {
      return this.currentResults.getColumnCount();
    }
    return 0;
  }

  @Override
  public int getRowCount() throws Exception {
    if (this.currentResults != null)
    {
      return this.currentResults.getRowCount();
    }
    // With no current result set this returns the update count: 3 after a call that changed three
    // rows, or -1 when no count was reported.
    return this.updateCount;
  }

  @Override
  public void setObserver(Observer listener) {}

  @Override
  public boolean moveToNextResult() throws Exception {
    // In OUTPUT_BEFORE_NEXT_RESULT mode the outputs are read on the first advance only, while the
    // map is still empty, and before the current wrapper is closed.
    if (this.settings.outputParameterMode == DestinationSettings.OUTPUT_BEFORE_NEXT_RESULT && this.parameters.length > 0 && this.outputValues.size() == 0)
    {
      for (ParameterInfo param : this.parameters) {
        this.outputValues.put(param.getName(), this.connection.getOutputParameter(this.statement, param.getIndex()));
      }
    }
    // In OUTPUT_AFTER_RESULTS_KEEP_OPEN mode the previous wrapper is left unclosed here.
    if (this.settings.outputParameterMode != DestinationSettings.OUTPUT_AFTER_RESULTS_KEEP_OPEN && this.currentResults != null)
    {
      this.currentResults.close();
    }
    if (this.statement.getMoreResults()) {
      this.currentResults = new ResultSetImpl(null, this.statement.getResultSet(), -1, this.connection);
      
      this.currentResults.setUseMetadata(this.useMetadata);
      
    } else {
      
      this.currentResults = null;
      // Once no result set follows, both after-results modes read every parameter into the map,
      // replacing entries with the same name.
      if ((this.settings.outputParameterMode == DestinationSettings.OUTPUT_AFTER_RESULTS || this.settings.outputParameterMode == DestinationSettings.OUTPUT_AFTER_RESULTS_KEEP_OPEN) && this.parameters.length > 0) {
        
        for (ParameterInfo param : this.parameters) {
          this.outputValues.put(param.getName(), this.connection.getOutputParameter(this.statement, param.getIndex()));
        }
      } 
    } 


    
    // A false from getMoreResults still counts as a result when an update count follows. For
    // example, uc 4 sets updateCount to 4 and returns true. Only -1 with no result set ends the
    // sequence and returns false.
    int uc = this.statement.getUpdateCount();
    if (this.currentResults == null && uc > -1) {
      
      this.updateCount = uc;
      return true;
    } 
    return (this.currentResults != null);
  }

  @Override
  public boolean isRowSet() {
    // True only when the current wrapper implements RowSetMarker; on an update count or after the
    // last result it is false.
    if (this.currentResults != null && this.currentResults instanceof RowSetMarker)
    {
      return true;
    }
    return false;
  }

  @Override
  public ParameterInfo[] getParameters() {
    // Returns the array itself, not a copy.
    return this.parameters;
  }

  @Override
  public Object getOutputValue(String parameter, int columnType) throws Exception {
    Object retval = null;
    // Direct mode takes the first parameter whose name matches, ignoring case, and reads it from
    // the statement now. With no match, retval stays null and still goes through convertValue.
    if (this.settings.outputParameterMode == DestinationSettings.OUTPUT_DIRECT) {

      
      for (int i = 0; i < this.parameters.length; i++) {
        
        if (StringUtil.equalsIgnoreCase(parameter, this.parameters[i]
            .getName())) {
          
          retval = this.connection.getOutputParameter(this.statement, this.parameters[i].getIndex());
          
          break;
        } 
      } 
    } else {
      retval = this.outputValues.get(parameter);
    } 
    return convertValue(retval, columnType);
  }

  @Override
  public Object getReturnValue(int columnType) throws Exception {
    Object retval = null;
    if (this.settings.outputParameterMode != DestinationSettings.OUTPUT_DIRECT) {
      for (int i = 0; i < this.parameters.length; i++) {

        // direction 3 marks the return value
        if (this.parameters[i].getDirection() == 3) {
          
          retval = this.outputValues.get(this.parameters[i].getName());
          break;
        } 
      } 
    } else if (this.parameters.length > 0 && this.parameters[0].getDirection() == 3) {
      
      // In direct mode only the first parameter is checked, and the value is always read from
      // statement position 1.
      retval = this.connection.getOutputParameter(this.statement, 1);
    } 

    
    return convertValue(retval, columnType);
  }
  
  /**
   * Keeps each parameter with a nonzero direction and gives it its 1-based position in the full
   * list, so skipped entries leave gaps. For example, with three parameters where the second has
   * direction 0, the indexes are 1 and 3. A null or empty list yields an empty array.
   */
  private ParameterInfo[] buildParameters(ParameterList params) {
    List<ParameterInfo> list = new ArrayList<ParameterInfo>();
    if (params != null)
    {
      for (int i = 0; i < params.size(); i++) {
        
        NamedParameter param = params.get(i);
        if (param.getDirection() != 0) {
          String name = param.getName();
          int type = param.getSqlType();
          list.add(new ParameterInfo(i + 1, name, null, null, null, name, param
                .getDirection(), type, 2000, 2000, 
                TypeUtil.getTypeName(type), true, false, JdbcValues.className(type), null, null));
        } 
      } 
    }
    return (list.size() > 0) ? (ParameterInfo[])list.toArray(new ParameterInfo[list
        .size()]) : new ParameterInfo[0];
  }
  
  /**
   * Date values are first wrapped in ColorData. Types 12 and 1 (VARCHAR and CHAR in
   * java.sql.Types) return the string form, and -99 returns the value as is. Any other type is
   * turned into text and then converted by type and type name: Integer 42 asked for as type 4
   * becomes "42" and is passed with 4 and TypeUtil.getTypeName(4).
   */
  protected Object convertValue(Object retval, int columnType) throws Exception {
    if (retval instanceof Date) {
      
      retval = new ColorData((Date)retval);
    }
    if (columnType == 12 || columnType == 1)
    {
      return this.converter.convertToString(retval); } 
    if (columnType == -99) return retval; 
    String text = this.converter.convertToString(retval);
    return this.converter.convert(text, columnType, 
        TypeUtil.getTypeName(columnType));
  }
}
