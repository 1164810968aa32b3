package GalsaVex;

/** The answer of an access rule. */
public enum Decision {
  YES, NO
}
