package GalsaVex;

/** How procedure or function parameters are looked up. */
public class ParameterLookupOptions {
  public boolean useCache;
  public boolean includeHidden;
  public boolean exact;
  public boolean withDetails;
}
