package GalsaVex;

/**
 * Parses delimited text: each cell goes to addColumn and each line end to finishRow. Quoted cells
 * ("a,b", with "" for a quote) may hold delimiters and line breaks.
 */
public class CsvParser {

  private final ParseListener listener;
  private final String delimiter;
  private final boolean trim;

  public CsvParser(ParseListener listener, String delimiter, TrimModes.TrimMode trim) {
    this.listener = listener;
    this.delimiter = delimiter;
    this.trim = trim != TrimModes.TrimMode.FALSE;
  }

  public void parse(String text) {
    StringBuilder cell = new StringBuilder();
    boolean quoted = false;
    boolean any = false;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (quoted) {
        if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
          cell.append('"');
          i++;
        } else if (c == '"') {
          quoted = false;
        } else {
          cell.append(c);
        }
      } else if (c == '"') {
        quoted = true;
        any = true;
      } else if (text.startsWith(delimiter, i)) {
        emit(cell);
        i += delimiter.length() - 1;
        any = true;
      } else if (c == '\n' || c == '\r') {
        if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
          i++;
        }
        if (any || cell.length() > 0) {
          emit(cell);
          listener.finishRow();
        }
        any = false;
      } else {
        cell.append(c);
        any = true;
      }
    }
    if (any || cell.length() > 0) {
      emit(cell);
      listener.finishRow();
    }
  }

  private void emit(StringBuilder cell) {
    listener.addColumn(trim ? cell.toString().trim() : cell.toString());
    cell.setLength(0);
  }

  /** The end of the text; every row has been passed on already. */
  public void finish() {
  }
}
