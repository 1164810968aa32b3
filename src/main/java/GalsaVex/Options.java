package GalsaVex;

/** Options an Access database is opened with: the value converter of the session. */
public class Options {

  private final ValueConverter converter;

  public Options(ValueConverter converter) {
    this.converter = converter;
  }

  public ValueConverter getConverter() {
    return converter;
  }
}
