package GalsaVex;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits text on a delimiter, optionally trimming the parts and keeping empty ones.
 */
public class TextSplitter {

  public static String[] split(String text, String delimiter, boolean trim, boolean keepEmpty) {
    List<String> parts = new ArrayList<String>();
    for (String p : text.split(java.util.regex.Pattern.quote(delimiter), -1)) {
      String v = trim ? p.trim() : p;
      if (keepEmpty || v.length() > 0) {
        parts.add(v);
      }
    }
    return parts.toArray(new String[0]);
  }
}
