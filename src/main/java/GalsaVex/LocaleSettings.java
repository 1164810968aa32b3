package GalsaVex;

import java.util.Locale;

/** The locale and regional settings of an evaluation. */
public class LocaleSettings {
  private final Locale locale;

  public LocaleSettings(Locale locale) {
    this.locale = locale;
  }

  public Locale getLocale() {
    return locale;
  }
}
