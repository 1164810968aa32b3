/*
 * Holds one indexed block of bytes, defaulting to index -1 and an empty payload.
 */
package GalsaVex;

class Chunk
{
  /**
   * Constructs a Chunk.
   */  
  public Chunk()
  {
  }
  
  public Chunk(int id, byte[] data)
  {
    index = id;
    payload = data;
  }
  
  public int index = -1;
  
  public byte[] payload = ByteConstants.EMPTY_BYTES;
}
