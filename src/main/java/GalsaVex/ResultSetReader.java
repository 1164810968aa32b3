/*
 * Wraps a JDBC ResultSet, and optionally its Statement, with typed getters that return a caller
 * default instead of failing on an unknown column. Column labels are read once at construction
 * from the metadata. Name lookups resolve against that list, exact match first and then ignoring
 * case, and index lookups are range-checked against it. Call next() before reading each row, and
 * close() to release the result set and any statement.
 */
package GalsaVex;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ResultSetReader
{
  private ResultSet resultSet = null;
  private List<String> columnNames = null;
  private int rowIndex = -1;
  private Statement statement;

  public ResultSetReader(ResultSet resultSet)
      throws Exception
  {
    this(null, resultSet);
  }

  public ResultSetReader(Statement statement, ResultSet resultSet)
      throws Exception
  {
    this.resultSet = resultSet;
    this.statement = statement;
    loadColumnNames();
  }

  private void loadColumnNames()
      throws Exception
  {
    // Labels are stored in column order, so list position i holds JDBC column i + 1.
    this.columnNames = new ArrayList();

    ResultSetMetaData metaData = this.resultSet.getMetaData();
    int columnCount = metaData.getColumnCount();
    for (int c = 1; c <= columnCount; c++) {
      this.columnNames.add(metaData.getColumnLabel(c));
    }
  }

  public boolean next()
      throws Exception
  {
    this.rowIndex += 1;
    return this.resultSet.next();
  }

  public void close()
      throws Exception
  {
    // The statement is closed only when one was passed in, and any error from closing it is
    // swallowed.
    this.resultSet.close();
    if (this.statement != null)
      try {
        this.statement.close();
      }
      catch (Exception e) {
      }
  }

  public String getString(String columnName)
      throws Exception
  {
    return getString(columnName, null);
  }

  public String getString(String columnName, String defaultValue)
      throws Exception
  {
    columnName = resolveColumn(columnName);
    if (StringUtil.isEmpty(columnName)) {
      return defaultValue;
    }

    // JDBC getString gives null for SQL NULL, and nvl then yields defaultValue.
    return StringUtil.nvl(this.resultSet.getString(columnName), defaultValue);
  }

  public boolean getBoolean(String columnName)
      throws Exception
  {
    return getBoolean(columnName, false);
  }

  public boolean getBoolean(String columnName, boolean defaultValue)
      throws Exception
  {
    columnName = resolveColumn(columnName);
    if (StringUtil.isEmpty(columnName)) {
      return defaultValue;
    }

    return this.resultSet.getBoolean(columnName);
  }

  public int getInt(String columnName)
      throws Exception
  {
    return getInt(columnName, -1);
  }

  public int getInt(String columnName, int defaultValue)
      throws Exception
  {
    columnName = resolveColumn(columnName);
    if (StringUtil.isEmpty(columnName)) {
      return defaultValue;
    }

    // getObject is checked first because JDBC getInt returns 0 for SQL NULL, which would otherwise
    // hide the default.
    if (this.resultSet.getObject(columnName) == null) {
      return defaultValue;
    }

    return this.resultSet.getInt(columnName);
  }

  public short getShort(String columnName)
      throws Exception
  {
    return getShort(columnName, (short) -1);
  }

  public short getShort(String columnName, short defaultValue)
      throws Exception
  {
    columnName = resolveColumn(columnName);
    if (StringUtil.isEmpty(columnName)) {
      return defaultValue;
    }

    if (this.resultSet.getObject(columnName) == null) {
      return defaultValue;
    }

    return this.resultSet.getShort(columnName);
  }

  public String getString(int index)
      throws Exception
  {
    return getString(index, null);
  }

  public String getString(int index, String defaultValue)
      throws Exception
  {
    // With three columns, indexes 1 to 3 are read; 0, negative indexes or 4 return defaultValue.
    if (isInvalidColumn(index)) {
      return defaultValue;
    }

    return StringUtil.nvl(this.resultSet.getString(index), defaultValue);
  }

  public boolean getBoolean(int index)
      throws Exception
  {
    return getBoolean(index, false);
  }

  public boolean getBoolean(int index, boolean defaultValue)
      throws Exception
  {
    if (isInvalidColumn(index)) {
      return defaultValue;
    }

    return this.resultSet.getBoolean(index);
  }

  public int getInt(int index)
      throws Exception
  {
    return getInt(index, -1);
  }

  public int getInt(int index, int defaultValue)
      throws Exception
  {
    if (isInvalidColumn(index)) {
      return defaultValue;
    }

    if (this.resultSet.getObject(index) == null) {
      return defaultValue;
    }

    return this.resultSet.getInt(index);
  }

  public List<String> getColumnNames()
  {
    // The returned list is the reader's own, so changing it changes how names resolve.
    return this.columnNames;
  }

  private String resolveColumn(String name)
      throws Exception
  {
    // Returns null, which every caller treats as an unknown column, when the name is empty or
    // matches no label.
    if ((this.columnNames == null) || (StringUtil.isEmpty(name))) {
      return null;
    }

    // An exact match is tried first; otherwise the first label equal ignoring case wins, so "ID"
    // resolves to a column labelled "id".
    if (this.columnNames.contains(name)) {
      return name;
    }
    for (int i = 0; i < this.columnNames.size(); i++) {
      if (StringUtil.equalsIgnoreCase((String)this.columnNames.get(i), name)) {
        return (String)this.columnNames.get(i);
      }
    }
    return null;
  }

  private boolean isInvalidColumn(int columnIndex)
  {
    // Valid JDBC indexes run from 1 to the column count inclusive.
    return (columnIndex <= 0) || (columnIndex > this.columnNames.size());
  }
}
