package GalsaVex;

/**
 * A list that supports long values.
 */
class LongList extends ObjectList
{
  /**
   * Gets the long value of the item at the specified 0-based index.
   */  
  public long getLong(int index)
  {
    // Throws ClassCastException unless the stored item is a Long.
    return ((Long)items.get(index)).longValue();
  }

}
