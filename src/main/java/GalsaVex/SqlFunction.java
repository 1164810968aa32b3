package GalsaVex;

/** A compiled SQL function. */
public interface SqlFunction {

  String getName();

  boolean isNative();

  SqlFunction bind(Object context) throws Exception;

  Object invoke(EvaluationContext context, Object[] args) throws Exception;
}
