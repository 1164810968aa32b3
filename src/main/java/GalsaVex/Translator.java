package GalsaVex;

/** Translates message texts of a category. */
public interface Translator {

  String translate(String category, String text);
}
