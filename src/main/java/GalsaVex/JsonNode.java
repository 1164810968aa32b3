package GalsaVex;

import java.util.HashMap;
import java.util.Vector;

/**
 * A row of named values, as the script engine, the system tables and the result publisher pass
 * them (also called Argument and ResultNode). The script engine's RowWrapper implements it.
 */
public interface JsonNode {

  /** The value of a name; null when missing. */
  String get(String name) throws AttributeException;

  String getValue(String name) throws AttributeException;

  void set(String name, String value) throws AttributeException;

  /** Sets a value, kept as its text. */
  void put(String name, Object value) throws AttributeException;

  /** True when names are matched with their case. */
  void setFlag(boolean caseSensitive) throws AttributeException;

  /** The values by position, with lower-case names mapped to positions. */
  void setColumnMap(HashMap columnMap) throws AttributeException;

  void setValues(Vector values) throws AttributeException;

  /** The names that have values, in the order they were set. */
  java.util.List<String> getNames() throws AttributeException;

  String getAttribute(String name) throws AttributeException;

  /** The number of values of a name. */
  int getCount(String name) throws AttributeException;

  /** The i-th (0-based) value of a name; null past the last. */
  String getIndexed(String name, int i) throws AttributeException;

  /** Whether the values were set from a grid, one value per name (then see getGrid). */
  boolean isGrid();

  java.util.Hashtable<String, String> getGrid();
}
