package GalsaVex;

/** What a column listing includes. */
public class ColumnQueryOptions {
  public boolean includePseudo;
  public boolean sorted;
  public boolean caseSensitive;
  public boolean resolveValues;
  public boolean includeViews;
  public boolean showApiCallColumn;
}
