package GalsaVex;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Errors the driver notes but does not throw. They go to the JDK logger "GalsaVex" and are kept by
 * the innermost scope open on the thread (begin ... close).
 */
public class ErrorLog implements AutoCloseable {
  private static final Logger LOG = Logger.getLogger("GalsaVex");
  private static final ThreadLocal<ErrorLog> CURRENT = new ThreadLocal<ErrorLog>();

  private final ErrorLog outer;
  private final List<Object> errors = new ArrayList<Object>();

  private ErrorLog(ErrorLog outer) {
    this.outer = outer;
  }

  public static ErrorLog begin() {
    ErrorLog scope = new ErrorLog(CURRENT.get());
    CURRENT.set(scope);
    return scope;
  }

  /** What was noted on this thread while this scope was open. */
  public List<Object> getErrors() {
    return errors;
  }

  @Override
  public void close() {
    CURRENT.set(outer);
  }

  private static void note(Level level, Object error) {
    ErrorLog scope = CURRENT.get();
    if (scope != null) scope.errors.add(error);
    if (error instanceof Throwable) LOG.log(level, ExceptionMessages.getMessage((Throwable) error), (Throwable) error);
    else LOG.log(level, String.valueOf(error));
  }

  public static void log(Object error) {
    note(Level.FINE, error);
  }

  public static void report(Object error) {
    note(Level.INFO, error);
  }

  public static void warn(Object error) {
    note(Level.WARNING, error);
  }

  public static void error(Object error) {
    note(Level.SEVERE, error);
  }
}
