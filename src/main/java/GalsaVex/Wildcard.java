package GalsaVex;

/**
 * Matches text against a pattern where '*' stands for any run of characters and '?' for one.
 */
public class Wildcard {

  public static boolean matches(String text, String pattern) {
    if (text == null || pattern == null) {
      return false;
    }
    return match(text, 0, pattern, 0);
  }

  private static boolean match(String t, int i, String p, int j) {
    while (j < p.length()) {
      char c = p.charAt(j);
      if (c == '*') {
        for (int k = i; k <= t.length(); k++) {
          if (match(t, k, p, j + 1)) {
            return true;
          }
        }
        return false;
      }
      if (i >= t.length() || (c != '?' && Character.toLowerCase(c) != Character.toLowerCase(t.charAt(i)))) {
        return false;
      }
      i++;
      j++;
    }
    return i == t.length();
  }
}
