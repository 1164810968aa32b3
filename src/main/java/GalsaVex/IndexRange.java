/*
 * Holds an index range's from and to positions, its given lower bound, an optional filter, and an
 * upper bound starting empty.
 */
package GalsaVex;

class IndexRange
{
  public int fromIndex = -1;
  public int toIndex = -1;

  public Buffer lowerBound = null;
  public CryptoEngine filterExpr = null;

  public Buffer upperBound = new Buffer();

  public IndexRange(int fromIndex, int toIndex, Buffer lowerBound)
  {
    this.fromIndex = fromIndex;
    this.toIndex = toIndex;

    //Save our endpoints
    this.lowerBound = lowerBound;
  }
}
