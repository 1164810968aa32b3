/*
 * Keeps keys and values in two parallel StringLists indexed together. add appends to both, the
 * getters return "" for an index outside 0..size-1, and clone builds new lists so the copy can
 * change independently.
 */
package GalsaVex;

class StringPairList
    implements Cloneable
{
  private StringList keys = new StringList();
  private StringList values = new StringList();

  public void add(String key, String value)
  {
    this.keys.add(key);
    this.values.add(value);
  }

  public String getKey(int index)
  {
    return (index > -1) && (index < this.keys.size()) ? (String)this.keys.get(index) : "";
  }

  public String getValue(int index)
  {
    return (index > -1) && (index < this.values.size()) ? (String)this.values.get(index) : "";
  }

  public int size()
  {
    return this.keys.size();
  }

  public void clear()
  {
    this.keys.clear();
    this.values.clear();
  }

  @Override
  public Object clone()
      throws CloneNotSupportedException
  {
    StringPairList copy = (StringPairList)super.clone();
    copy.keys = new StringList();
    copy.values = new StringList();
    // Pairs are copied one by one, so the clone's lists are new but hold the same String objects.
    for (int i = 0; i < this.keys.size(); i++)
    {
      copy.keys.add(this.getKey(i));
      copy.values.add(this.getValue(i));
    }
    return copy;
  }
}
