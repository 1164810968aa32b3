package GalsaVex;

import java.util.regex.Pattern;

/** A compiled regular expression that must match the whole text. */
public class Regex {

  private final Pattern pattern;

  public Regex(String pattern) {
    this.pattern = Pattern.compile(pattern);
  }

  public boolean isMatch(String text) {
    return text != null && pattern.matcher(text).matches();
  }

  /** The match of the whole text (call isMatch first). */
  public RegexMatch match(String text) {
    java.util.regex.Matcher m = pattern.matcher(text);
    m.matches();
    return new RegexMatch(m);
  }
}
