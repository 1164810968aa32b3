package GalsaVex;

/** Compares names. */
public interface CollatorSource {
  boolean equals(String a, String b);
}
