package GalsaVex;

/** The log service of a script context: errors go to the context's listener-free standard log. */
public class LogService {

  private final ExecContext context;

  public LogService(ExecContext context) {
    this.context = context;
  }

  public void log(Exception e) {
    java.util.logging.Logger.getLogger("GalsaVex.script").log(java.util.logging.Level.FINE, e.getMessage(), e);
  }
}
