package GalsaVex;

/** Internal consistency checks. */
public final class Checks {
  private Checks() {
  }

  public static void check(boolean condition, String message) {
    if (!condition) throw new IllegalStateException(message);
  }
}
