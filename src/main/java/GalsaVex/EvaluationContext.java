package GalsaVex;

/** Where a compiled function is invoked. */
public interface EvaluationContext {
}
