/*
 * Holds public mutable name, text and byte fields; arrays default empty, except rawBytes, blobA
 * and blobB, which start null, and size starts at -1.
 */
package GalsaVex;

class BufferState {
  public String name = "";
  public Buffer nameBuffer = new Buffer();
  public byte[] nameBytes = new byte[0];
  public int size = -1;
  public byte[] bytes = new byte[0];
  public String text = "";
  public Buffer textBuffer = new Buffer();
  public byte[] rawBytes = null;
  public String textA = "";
  public String textB = "";
  public String textC = "";
  public String textD = "";
  public byte[] blobA = null;
  public byte[] blobB = null;

}
