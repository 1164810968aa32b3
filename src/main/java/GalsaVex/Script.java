package GalsaVex;

/**
 * A named Java operation that scripts call (rsb:push/rsb:call op="..."): it reads its input from
 * the scope and completes one output item per result.
 */
public interface Script {

  void execute(PathItem item) throws AttributeException;

  default String describe() {
    return null;
  }

  /** Where compile messages of the script are collected; none by default. */
  default ErrorCollector getErrorCollector() {
    return null;
  }
}
