package GalsaVex;

/** The form property names are compared in: no spaces, lower case, no underscores (unless "_persist_..."). */
public class NameNormalizer {

  public static String normalize(String name) {
    String s = name.replace(" ", "").toLowerCase();
    return s.startsWith("_persist_") ? s : s.replace("_", "");
  }
}
