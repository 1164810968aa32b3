package GalsaVex;

/** A service of a script context (createService); the driver's scripts do not use it. */
public class LanguageService {

  private final ExecContext context;

  public LanguageService(ExecContext context) {
    this.context = context;
  }
}
