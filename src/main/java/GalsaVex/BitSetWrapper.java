/*
 * Extends java.util.BitSet, with each override here only calling the BitSet version. Instances
 * therefore behave exactly like a plain BitSet, while the type can still be named and overridden
 * separately.
 */
package GalsaVex;

import java.util.BitSet;

public class BitSetWrapper extends BitSet
{
  @Override
  public int cardinality()
  {
    return super.cardinality();
  }

  @Override
  public int nextSetBit( int fromIndex )
  {
    return super.nextSetBit( fromIndex );
  }

  @Override
  public int length()
  {
    return super.length();
  }

  @Override
  public boolean get( int bitIndex )
  {
    return super.get( bitIndex );
  }

  @Override
  public void set( int bitIndex )
  {
    super.set( bitIndex );
  }

  @Override
  public void set( int fromIndex, int toIndex )
  {
    super.set( fromIndex, toIndex );
  }

  @Override
  public void clear()
  {
    super.clear();
  }

  @Override
  public void clear( int index )
  {
    super.clear( index );
  }

  @Override
  public Object clone()
  {
    return super.clone();
  }
}
