package GalsaVex;

/** What a metadata lookup includes. */
public class MetadataOptions {
  public boolean useCache;
  public boolean quoted;
  public boolean includeIndexes;
  public boolean includeKeys;
  public boolean includeColumns;
  public boolean includeHidden;
  public boolean includeTypes;
  public boolean includeDefaults;
  public boolean includeNullability;
  public boolean includeDescriptions;
}
