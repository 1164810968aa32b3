package GalsaVex;

/** One date computation of the VBA date functions. */
public interface Evaluator {

  Object evaluate(Object context, Object[] args) throws Exception;
}
