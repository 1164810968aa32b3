package GalsaVex;

/** A value that formats itself with a pattern. */
public interface TemplateValue {

  String format(Options options);

  /** Formatting options. */
  class Options {
    public String pattern;
  }
}
