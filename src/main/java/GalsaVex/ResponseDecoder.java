package GalsaVex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Decodes the HTML character references of a page (&amp;, &quot;, &#43;, &#x2b;, ...). */
public final class ResponseDecoder {

  private static final Pattern REFERENCE = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|amp|lt|gt|quot|apos);");

  private ResponseDecoder() {
  }

  public static String decode(String html) {
    if (html == null) {
      return null;
    }
    Matcher m = REFERENCE.matcher(html);
    StringBuffer sb = new StringBuffer();
    while (m.find()) {
      String r = m.group(1);
      String c = r.startsWith("#x") ? codePoint(r.substring(2), 16, m.group(0))
          : r.startsWith("#") ? codePoint(r.substring(1), 10, m.group(0))
          : r.equals("amp") ? "&" : r.equals("lt") ? "<" : r.equals("gt") ? ">" : r.equals("quot") ? "\"" : "'";
      m.appendReplacement(sb, Matcher.quoteReplacement(c));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  private static String codePoint(String digits, int radix, String original) {
    try {
      int cp = Integer.parseInt(digits, radix);
      if (Character.isValidCodePoint(cp)) {
        return new String(Character.toChars(cp));
      }
    } catch (NumberFormatException e) {
      // too long to be a code point; keep the reference as written
    }
    return original;
  }
}
