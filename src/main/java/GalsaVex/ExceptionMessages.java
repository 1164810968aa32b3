package GalsaVex;

/** The message shown for an exception: its own message, else its cause's, else its kind. */
public class ExceptionMessages {

  public static String getMessage(Throwable e) {
    for (Throwable t = e; t != null; t = t.getCause()) {
      String m = t.getMessage();
      if (m != null && !m.isEmpty()) return m;
      if (t.getCause() == t) break;
    }
    return e == null ? "Unknown error." : e.toString();
  }
}
