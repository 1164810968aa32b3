package GalsaVex;

import java.util.regex.Matcher;

/** The groups of a Regex match. */
public class RegexMatch {

  private final Matcher matcher;

  RegexMatch(Matcher matcher) {
    this.matcher = matcher;
  }

  /** The text of group i; null when it took no part in the match. */
  public String group(int i) {
    return matcher.group(i);
  }
}
