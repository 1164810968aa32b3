package GalsaVex;

/** Compiles a function call expression into an SqlFunction. No compiler is part of this driver. */
public interface FunctionCompiler {
  FunctionCompiler INSTANCE = null;

  SqlFunction compile(Expression call) throws Exception;
}
