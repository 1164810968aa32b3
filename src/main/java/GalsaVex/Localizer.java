package GalsaVex;

/** Messages in the user's language; the driver ships English only, so the text is returned as it is. */
public final class Localizer {

  private Localizer() {
  }

  public static String translate(String text) {
    return text;
  }
}
