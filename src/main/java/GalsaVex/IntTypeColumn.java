package GalsaVex;

import java.sql.Types;

public class IntTypeColumn extends BaseColumn
{
  // -99 marks the type as not computed yet
  private int cachedType = -99;

  public IntTypeColumn(ColumnReader arg0, ColumnInfo arg1, ColumnOptions arg2)
  {
    super(arg0, arg1, arg2);
  }

  @Override
  protected ColumnValue decode(RawValue arg) throws Exception
  {
    // Null raw values, and values marked null, pass through unchanged.
    if(null != arg && !arg.isNull())
    {
      long l = this.getLengthValue(arg);

      // Set the correct value
      ColumnValue data = ValueReader.read(arg, l);
      Object r2 = this.getValueObject(data);

      arg.setValue(r2);
    }

    return arg;
  }
  
  
  /**
   * Hooks that subclasses can override to change how the length and value are taken.
   */
  protected long getLengthValue(RawValue arg) {
    return arg.getLength();
  }

  protected Object getValueObject(ColumnValue arg) {
    return arg.getValue();
  }

  @Override
  public int getType() {
    // Computed once. Any base type other than DECIMAL is reported as DOUBLE.
    if (cachedType != -99) return cachedType;
    
    cachedType = super.getType() == Types.DECIMAL ? Types.DECIMAL : Types.DOUBLE;
    
    return cachedType;
  }
}
