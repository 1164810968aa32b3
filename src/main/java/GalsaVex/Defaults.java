package GalsaVex;

import java.util.concurrent.ConcurrentHashMap;

/** The built-in Access functions by name (case ignored). */
public final class Defaults {
  private static final ConcurrentHashMap<String, FunctionSupport> FUNCTIONS = new ConcurrentHashMap<String, FunctionSupport>();

  /** The locale settings evaluations use unless a session sets others. */
  public static final LocaleSettings LOCALE_SETTINGS = new LocaleSettings(java.util.Locale.US);

  private Defaults() {
  }

  public static void register(FunctionSupport function) {
    FUNCTIONS.put(function.getName().toUpperCase(), function);
  }

  public static FunctionSupport get(String name) {
    return FUNCTIONS.get(name.toUpperCase());
  }
}
