package GalsaVex;

/** Writes entries as a connection string: name=value;... with values quoted where needed. */
public class PropertyWriter {
  private final StringBuilder text = new StringBuilder();

  public void put(String key, String value) {
    if (text.length() > 0) text.append(';');
    boolean quote = value.indexOf(';') >= 0 || value.indexOf('\'') >= 0 || value.indexOf('"') >= 0 || !value.equals(value.trim());
    text.append(key).append('=').append(quote ? '"' + value.replace("\"", "\"\"") + '"' : value);
  }

  public String getText() {
    return text.toString();
  }
}
