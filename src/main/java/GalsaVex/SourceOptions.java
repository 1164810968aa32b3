package GalsaVex;

/** Options of a data source; no delimiter is set, so the default "," applies. */
public class SourceOptions {

  public static String getDelimiter(DataSource source) {
    return null;
  }
}
