package GalsaVex;

/** Makes jobs that evaluate function calls. No statement of this driver resolves functions this way. */
public interface FunctionResolver {

  Job createJob(CompoundExpression expression, boolean source) throws Exception;

  /** A job the source evaluates (the functions named in sourceFunctions). */
  static Job createSourceJob(FunctionResolver resolver, Object mode, SqlStatement statement, CompoundExpression expression,
      String sourceFunctions) throws Exception {
    return resolver.createJob(expression, true);
  }
}
