package GalsaVex;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * A named script item: attributes with one or more string values each ("name", "name#2", the
 * count "name#"), namespace prefixes, and an optional linked item read when a name is missing.
 */
public class Item {

  public String name = "";
  protected AttributeSet attrs = new AttributeSet(false);
  protected Hashtable<String, String> namespaces = new Hashtable<String, String>();
  /** Names as they were first written, by stored (lower-case) name. */
  private Hashtable<String, String> spellings = new Hashtable<String, String>();
  private Item link;

  public Item() {
  }

  public Item(String name) {
    this.name = name;
  }

  /** An item holding the values of a row (name index into a value list). */
  public Item(String name, RowValues values) {
    this.name = name;
    final HashMap index = values.getNameIndex();
    java.util.List keys = new java.util.ArrayList(index.keySet());
    keys.sort((a, b) -> ((Integer) index.get(a)).compareTo((Integer) index.get(b)));
    for (Object key : keys) {
      Object v = values.getValueAt(((Integer) index.get(key)).intValue());
      if (v instanceof Vector) {
        attrs.replaceValues(NameUtil.normalize((String) key), new Vector((Vector) v));
      } else if (v != null) {
        attrs.replaceValue(NameUtil.normalize((String) key), v.toString());
      }
    }
  }

  public static Item copy(Item source, boolean withLink) throws AttributeException {
    Item item = new Item(source.name);
    item.copyFrom(source, withLink);
    return item;
  }

  /** Reads the value of a name ("a", "a#2", "a#" for the count); null when missing. */
  public String getValue(String name, boolean required) throws AttributeException {
    ItemFilter f = NameUtil.parseName(name, attrs.isCaseSensitive());
    if (f == null) {
      throw new AttributeException("rsb:item", "Invalid attribute name: '" + name + "'.");
    }
    Vector values = attrs.getValues(f.attrName);
    if (values == null && link != null) {
      return link.getValue(name, required);
    }
    if (f.wildcard) {
      return String.valueOf(values == null ? 0 : values.size());
    }
    Object v = attrs.getValue(f.attrName, f.indexed ? f.index - 1 : -1);
    if (v == null && required) {
      throw new AttributeException("rsb:item", "The attribute '" + name + "' does not exist.");
    }
    return (String) v;
  }

  /** The n-th (1-based) value of a name. */
  public String valueAt(String name, int n) throws AttributeException {
    return getValue(name + "#" + n, false);
  }

  /** How many values a name has. */
  public int count(String name) throws AttributeException {
    return Integer.parseInt(getValue(name + "#", false));
  }

  /** The n-th (1-based) value; isGlobal is accepted for items that keep global values. */
  public String getAttributeValue(String name, boolean isGlobal, int n) throws AttributeException {
    return valueAt(name, n);
  }

  public int getValueCount(String name, boolean isGlobal) throws AttributeException {
    return count(name);
  }

  public Vector listAttributeNames(String pattern, boolean isGlobal) {
    return matchNames(pattern == null ? "*" : pattern);
  }

  /** Sets a value; an invalid name is ignored. */
  public void setValueQuietly(String name, String value) {
    trySetValue(name, value);
  }

  /** Sets a value; false when the name is invalid. */
  public boolean trySetValue(String name, String value) {
    try {
      setValue(name, value);
      return true;
    } catch (AttributeException e) {
      return false;
    }
  }

  /** Sets a script variable on the item. */
  public void assignValue(String name, String value) throws AttributeException {
    setValue(name, value);
  }

  /** Sets a script variable, ignoring an invalid name. */
  public void assignValueIgnored(String name, String value) {
    setValueQuietly(name, value);
  }

  public String get(String name) throws AttributeException {
    return getValue(name, false);
  }

  public Vector getValues(String name, boolean withLink) throws AttributeException {
    ItemFilter f = NameUtil.parseName(name, attrs.isCaseSensitive());
    Vector values = f == null ? null : attrs.getValues(f.attrName);
    if (values == null && withLink && link != null) {
      values = link.getValues(name, true);
    }
    return values;
  }

  public void setValue(String name, String value) throws AttributeException {
    attrs.setValue(name, value, false);
    spell(NameUtil.parseName(name, attrs.isCaseSensitive()), name);
  }

  private void spell(ItemFilter f, String name) {
    if (f != null && !spellings.containsKey(f.attrName)) {
      spellings.put(f.attrName, f.indexed || f.wildcard ? f.attrName : name.trim());
    }
  }

  /** A stored name as it was first written. */
  public String getDisplayName(String name) {
    String s = spellings.get(name);
    return s == null ? name : s;
  }

  public void setValues(String name, Vector values) throws AttributeException {
    ItemFilter f = NameUtil.parseName(name, attrs.isCaseSensitive());
    if (f != null) {
      attrs.replaceValues(f.attrName, values);
      spell(f, name);
    }
  }

  /** Takes the values of another item; without append this item is emptied first. */
  public void setValues(Item values, boolean append) throws AttributeException {
    if (!append) {
      clear();
    }
    merge(values);
  }

  /** Sets the value only when the name has none (here or in the linked item). */
  public void setDefault(String name, String value) throws AttributeException {
    if (value != null && getValue(name, false) == null) {
      setValue(name, value);
    }
  }

  public void addValue(String name, String value) throws AttributeException {
    attrs.addValue(name, value);
  }

  /** The names (without namespace, unless the pattern names one) that match a wildcard pattern. */
  public Vector matchNames(String pattern) {
    ItemFilter f = new ItemFilter();
    int c = pattern.indexOf(':');
    f.namespace = c < 0 ? null : pattern.substring(0, c);
    f.attrName = attrs.isCaseSensitive() ? pattern.substring(c + 1) : pattern.substring(c + 1).toLowerCase();
    f.wildcard = f.attrName.indexOf('*') >= 0 || f.attrName.indexOf('?') >= 0;
    HashMap found = new HashMap();
    attrs.collectMatching(f, found, false);
    return new Vector(found.keySet());
  }

  /** All attribute names, namespaced ones included. */
  public Vector getNames() {
    return new Vector(attrs.getAttributes().keySet());
  }

  /** Adds the other item's values to this one; its names replace the same names here. */
  public void merge(Item other) throws AttributeException {
    if (other != null) {
      attrs.mergeFrom(other.attrs);
      namespaces.putAll(other.namespaces);
      spellings.putAll(other.spellings);
    }
  }

  /** Makes this item a copy of another (its attributes and namespaces; its link if asked). */
  public void copyFrom(Item other, boolean withLink) throws AttributeException {
    attrs = AttributeSet.copy(other.attrs);
    namespaces = new Hashtable<String, String>(other.namespaces);
    spellings = new Hashtable<String, String>(other.spellings);
    if (withLink) {
      link = other.link;
    }
  }

  public void copyAttributes(HashMap values, boolean replace) throws AttributeException {
    for (Iterator i = values.keySet().iterator(); i.hasNext();) {
      String key = (String) i.next();
      Object v = values.get(key);
      if (replace || attrs.getValues(key) == null) {
        if (v instanceof Vector) {
          attrs.replaceValues(key, new Vector((Vector) v));
        } else {
          attrs.replaceValue(key, v == null ? null : v.toString());
        }
      }
    }
  }

  public HashMap getAttributes() {
    return attrs.getAttributes();
  }

  /** Reads missing names from the given item. */
  public void link(Item other) {
    this.link = other;
  }

  public void setNamespace(String prefix, String uri) {
    namespaces.put(prefix, uri);
    if (!attrs.getPrefixes().contains(prefix)) {
      attrs.getPrefixes().add(prefix);
    }
  }

  public String getNamespace(String prefix) {
    return namespaces.get(prefix);
  }

  /** An item with only the names matching the pattern (all of them for null). */
  public Item select(String pattern, boolean acceptPattern) throws AttributeException {
    if (pattern == null) {
      return this;
    }
    Item item = new Item(name);
    for (Object n : matchNames(pattern)) {
      item.setValues((String) n, getValues((String) n, false));
    }
    return item;
  }

  public void removeAttribute(String name) throws AttributeException {
    setValue(name, null);
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void clear() throws AttributeException {
    attrs.removeNames(null);
  }

  @Override
  public String toString() {
    return attrs.toString();
  }
}
