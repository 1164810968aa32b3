package GalsaVex;

/**
 * A script attribute value whose "[item.attr]" (or "[attr]", read from the current item) parts are
 * replaced by values when evaluated; "\[" is a literal bracket, an unknown name gives "".
 */
public class TagExpression {

  private final String text;
  private final XmlElement element;

  public TagExpression(String text, XmlElement element) {
    this.text = text;
    this.element = element;
  }

  public String evaluate(ExecContext context) throws AttributeException {
    return expand(text, null, context);
  }

  public String getText() {
    return text;
  }

  /** Reads "item.attr" from the context's items, or "attr" from the given (else current) item. */
  public static String lookup(String ref, Item item, ExecContext context) throws AttributeException {
    ref = ref.trim();
    int bar = ref.indexOf('|');
    if (bar >= 0) {
      ref = ref.substring(0, bar).trim();
    }
    int dot = ref.indexOf('.');
    if (dot > 0 && context != null) {
      Item named = context.findItem(ref.substring(0, dot));
      return named == null ? null : named.getValue(ref.substring(dot + 1), false);
    }
    if (item == null && context != null) {
      item = context.currentValueItem();
    }
    return item == null ? null : item.getValue(ref, false);
  }

  public static String expand(String text, Item item, ExecContext context) throws AttributeException {
    if (text == null || text.indexOf('[') < 0) {
      return text == null ? null : text.replace("\\]", "]");
    }
    StringBuilder out = new StringBuilder();
    int i = 0;
    while (i < text.length()) {
      char c = text.charAt(i);
      if (c == '\\' && i + 1 < text.length() && (text.charAt(i + 1) == '[' || text.charAt(i + 1) == ']')) {
        out.append(text.charAt(i + 1));
        i += 2;
      } else if (c == '[') {
        int end = text.indexOf(']', i);
        if (end < 0) {
          throw new AttributeException("rsb:expression", "Missing ']' in \"" + text + "\".");
        }
        String value = lookup(text.substring(i + 1, end), item, context);
        out.append(value == null ? "" : value);
        i = end + 1;
      } else {
        out.append(c);
        i++;
      }
    }
    return out.toString();
  }
}
