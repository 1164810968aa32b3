package GalsaVex;

/**
 * A function a program registers with AccessConnection.registerFunction; SQL calls it by name
 * (case ignored) with the argument values (null for SQL NULL) and uses what it returns.
 */
public interface UserFunction {

  String getName();

  Object evaluate(Object[] arguments) throws Exception;
}
