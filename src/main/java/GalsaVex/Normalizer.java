package GalsaVex;

/** The NormalizationOptions a statement is bound with (names of options, compared ignoring case). */
public class Normalizer {
  private final String[] options;

  private Normalizer(String[] options) {
    this.options = options == null ? new String[0] : options;
  }

  public static Normalizer create(String[] options) {
    return new Normalizer(options);
  }

  public boolean has(String option) {
    for (String o : options) if (o != null && o.trim().equalsIgnoreCase(option)) return true;
    return false;
  }

  public String[] getOptions() {
    return options;
  }
}
