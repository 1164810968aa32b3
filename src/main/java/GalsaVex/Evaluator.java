package GalsaVex;

/** One date computation of the VBA date functions. */
public interface Evaluator {

  Object evaluate(Object context, Object[] args) throws Exception;

  /** What an evaluation may read: options, calendar and the locale settings. */
  interface ExecutionContext {
    Options getOptions();

    java.util.Calendar getCalendar();

    LocaleSettings getLocaleSettings();
  }
}
