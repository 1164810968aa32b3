package GalsaVex;

/**
 * The page layout constants of one Jet file format version. The Access engine here is Jackcess,
 * so no class extends this.
 */
public abstract class JetFormat {

  public int pageSize;
  public int mapStartOffset;
  public int mapPageDataOffset;
  public int mapPageNumbersOffset;
  // used by the dead Jet index and long-value files
  public int skipBeforeIndex;
  public int skipAfterIndex;
  public boolean indexLookupsSupported;
  public int longValueDefSize;
  public int maxInlineLongValueSize;
  public int maxLongValueRowSize;
  public int pageInitialFreeSpace;
}
