/*
 * Presents one delimited text column of an ExtendedResults row as a series of values. The first
 * next() reads the column, splits it on the field's delimiter and builds a ValueCursor, whose
 * current item getValue returns. reset rewinds the cursor. A destructive reset also makes the next
 * next() read and split the column again.
 */
package GalsaVex;

class MultiValueField
  implements MultiValueSource
{
  private ExtendedResults source;
  private int fieldIndex;
  private FieldDefinition fieldSpec;
  private boolean loaded;
  private ValueCursor cursor;

  public MultiValueField(ExtendedResults results, int fieldIdx, FieldDefinition fdef)
  {
    this.source = results;
    this.fieldIndex = fieldIdx;
    this.fieldSpec = fdef;
  }

  @Override
  public void reset(boolean destructive) throws Exception {
    if (destructive)
    {
      this.loaded = false;
    }

    if (this.cursor != null) {
      this.cursor.reset();
    }
  }

  @Override
  public boolean next() throws Exception {
    if (!this.loaded)
    {
      loadValues();
    }

    return (this.cursor != null) && (this.cursor.advance());
  }

  @Override
  public String getValue(String encoding) throws Exception {
    if (this.cursor != null)
    {
      return this.cursor.current(encoding);
    }

    return null;
  }

  @Override
  public boolean matches(FieldDefinition fdef)
  {
    // Compared by identity, not by field contents.
    return this.fieldSpec == fdef;
  }

  private String getSeparator() throws Exception {
    // An empty or missing delimiter option falls back to a comma, so "a,b" gives two values.
    String delimiter = FieldOptions.getDelimiter(this.fieldSpec);
    if (StringUtil.isEmpty(delimiter))
    {
      delimiter = ",";
    }
    return delimiter;
  }

  private void loadValues() throws Exception {
    this.loaded = true;
    String list = (String)this.source.getColumnValue(this.fieldIndex);
    String[] values = StringUtil.split(list, 
      getSeparator());
    this.cursor = new ValueCursor(values);
  }

  static class ValueCursor
  {
    private String[] items;
    private int position;

    public ValueCursor(String[] vlist)
    {
      // A null split result becomes one null item, so next() succeeds once and getValue returns
      // null.
      this.items = (vlist == null ? new String[] { null } : 
        vlist);
      // The position starts before the first item; advance moves first and then tests, so the
      // first advance lands on item 0.
      this.position = -1;
    }

    public int size() {
      return this.items.length;
    }

    public boolean advance()
    {
      this.position += 1;
      return this.position < size();
    }

    public void reset()
    {
      this.position = -1;
    }

    public String current(String encoding)
    {
      if ((this.position >= 0) && (this.position < size()))
      {
        return this.items[this.position];
      }

      return null;
    }
  }
}
