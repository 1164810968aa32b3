package GalsaVex;

/** Checks of conditions the code relies on. */
public final class Assert {

  private Assert() {
  }

  public static void isTrue(boolean condition, String message) {
    if (!condition) {
      throw new IllegalStateException(message);
    }
  }
}
