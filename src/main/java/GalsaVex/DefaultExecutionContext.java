package GalsaVex;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Evaluator context bound to one session; options and calendar are read through the session on
 * each call, while locale settings stay at the shared defaults.
 */
public class DefaultExecutionContext implements Evaluator.ExecutionContext {

  /**
   * Creates a new execution context for the specified session.
   * @param session the session that hosts the context.
   */
  public DefaultExecutionContext(SessionHost session) {
    this.session = session;
  }

  protected SessionHost getSession() {
    return session;
  }

  private final SessionHost session;

  /**
   * Gets the options.
   */
  @Override
  public Options getOptions() {
    return getSession().getOptions();
  }

  @Override
  public Calendar getCalendar() {
    return session.getCalendar();
  }



  /**
   * Gets the local and regional settings.
   */
  @Override
  public LocaleSettings getLocaleSettings() {
    return format;
  }

  /**
   * Starts as the shared default instance and is never reassigned here, so every context returns
   * the same settings object.
   */
  private LocaleSettings format = Defaults.LOCALE_SETTINGS;

  /**
   * Gets the value for a metric.
   */
  public float measure(Integer metric) {
    return metrics.lookup(metric);
  }

  private final MetricTable metrics = new MetricTable();

  private HashMap<String,Object> attributes = new HashMap<String,Object>();
}
