package GalsaVex;

/** Message texts with {0}-style arguments. */
final class Messages {
  private Messages() {
  }

  static String format(String pattern, Object... args) {
    return StringUtil.format(pattern, args);
  }
}
