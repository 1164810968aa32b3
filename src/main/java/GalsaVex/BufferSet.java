/*
 * Groups one Header and two Buffers; reset() restores the header and empties both buffers.
 */
package GalsaVex;

class BufferSet
{
  public Header primary = new Header();
  public Buffer secondary = new Buffer();
  public Buffer tertiary = new Buffer();

  public void reset()
  {
    this.primary.reset();
    this.secondary.clear();
    this.tertiary.clear();
  }
}
