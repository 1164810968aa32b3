package GalsaVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * A row of named values over a script item. A locked row refuses changes; a row that is not final
 * is followed by more rows of the same result.
 */
public class RowWrapper implements JsonNode {

  private final Item item;
  private boolean locked;
  private boolean isFinal = true;
  private HashMap columnMap;
  private Vector values;

  public RowWrapper(Item item) {
    this.item = item;
  }

  public RowWrapper(Item item, boolean isFinal) {
    this.item = item;
    this.isFinal = isFinal;
  }

  public Item getItem() {
    return item;
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  public void setFinal(boolean isFinal) {
    this.isFinal = isFinal;
  }

  public boolean isFinal() {
    return isFinal;
  }

  public HashMap getAttributes() {
    return item.getAttributes();
  }

  @Override
  public String get(String name) throws AttributeException {
    return item.getValue(name, false);
  }

  @Override
  public String getValue(String name) throws AttributeException {
    return get(name);
  }

  @Override
  public String getAttribute(String name) throws AttributeException {
    return get(name);
  }

  @Override
  public void set(String name, String value) throws AttributeException {
    if (locked) {
      throw new ItemReadOnlyException();
    }
    item.setValue(name, value);
  }

  @Override
  public void put(String name, Object value) throws AttributeException {
    set(name, value == null ? null : value.toString());
  }

  @Override
  public void setFlag(boolean caseSensitive) throws AttributeException {
    item.attrs.setCaseSensitive(caseSensitive);
  }

  @Override
  public void setColumnMap(HashMap columnMap) throws AttributeException {
    this.columnMap = columnMap;
    fill();
  }

  @Override
  public void setValues(Vector values) throws AttributeException {
    this.values = values;
    fill();
  }

  /** Once both are known, the positional values are set under their mapped names. */
  private void fill() throws AttributeException {
    if (columnMap != null && values != null) {
      for (Object name : columnMap.keySet()) {
        int i = ((Integer) columnMap.get(name)).intValue();
        put((String) name, i < values.size() ? values.get(i) : null);
      }
    }
  }

  @Override
  public List<String> getNames() throws AttributeException {
    List<String> names = new ArrayList<String>();
    for (Object n : item.getNames()) {
      names.add((String) n);
    }
    return names;
  }

  // ---- multi-valued settings of a storage request ----
  @Override
  public int getCount(String name) throws AttributeException {
    return item.count(name);
  }

  @Override
  public String getIndexed(String name, int i) throws AttributeException {
    return i < item.count(name) ? item.valueAt(name, i + 1) : null;
  }

  /** A row is never a grid. */
  @Override
  public boolean isGrid() {
    return false;
  }

  @Override
  public java.util.Hashtable<String, String> getGrid() {
    return null;
  }
}
