package GalsaVex;

/** Base of the built-in Access functions (registered in Defaults) and the shapes they come in. */
public abstract class FunctionSupport {
  private final String name;
  private final int minArgs;
  private final int maxArgs;

  protected FunctionSupport(String name, int minArgs, int maxArgs) {
    this.name = name;
    this.minArgs = minArgs;
    this.maxArgs = maxArgs;
  }

  public String getName() {
    return name;
  }

  /** False for functions whose result changes from call to call (Rnd). */
  public boolean isDeterministic() {
    return true;
  }

  /** Checks the argument count and evaluates. */
  public Value call(EvalContext context, Value[] args) throws Exception {
    if (args.length < minArgs || args.length > maxArgs) {
      throw DbErrors.create(new DbError(ErrorCategory.SQL, "Wrong number of arguments (" + args.length + ") for function " + name));
    }
    return evaluateAll(context, args);
  }

  protected abstract Value evaluateAll(EvalContext context, Value[] args) throws Exception;

  /** The optional int argument at index: def when absent, null or equal to useDefault. */
  public static int getIntArgument(Key context, Value[] args, int index, int def, int useDefault) throws Exception {
    if (index >= args.length || args[index].isNull()) return def;
    int v = args[index].getInteger(context);
    return v == useDefault ? def : v;
  }

  /** f(x); null gives null. */
  public abstract static class UnaryFunction extends FunctionSupport {
    protected UnaryFunction(String name) {
      super(name, 1, 1);
    }

    @Override
    protected Value evaluateAll(EvalContext context, Value[] args) throws Exception {
      return args[0].isNull() ? Variants.NULL : evaluate(context, args[0]);
    }

    protected abstract Value evaluate(EvalContext context, Value argument) throws Exception;
  }

  /** A one-argument function of a number; null gives null. */
  public abstract static class NumericFunction extends UnaryFunction {
    protected NumericFunction(String name) {
      super(name);
    }
  }

  public abstract static class NullaryFunction extends FunctionSupport {
    protected NullaryFunction(String name) {
      super(name, 0, 0);
    }

    @Override
    protected Value evaluateAll(EvalContext context, Value[] args) throws Exception {
      return evaluate(context);
    }

    protected abstract Value evaluate(EvalContext context) throws Exception;
  }

  public abstract static class TernaryFunction extends FunctionSupport {
    protected TernaryFunction(String name) {
      super(name, 3, 3);
    }

    @Override
    protected Value evaluateAll(EvalContext context, Value[] args) throws Exception {
      for (Value v : args) if (v.isNull() && !getName().equalsIgnoreCase("DateAdd")) throw invalidNull(getName());
      return evaluate(context, args[0], args[1], args[2]);
    }

    protected abstract Value evaluate(EvalContext context, Value a, Value b, Value c) throws Exception;
  }

  /** A function of one to five arguments. */
  public abstract static class ArrayFunction extends FunctionSupport {
    protected ArrayFunction(String name) {
      super(name, 1, 5);
    }

    @Override
    protected Value evaluateAll(EvalContext context, Value[] args) throws Exception {
      return evaluateArguments(context, args);
    }

    protected abstract Value evaluateArguments(EvalContext context, Value[] args) throws Exception;
  }

  /** A function of zero or more arguments. */
  public abstract static class VariadicFunction extends FunctionSupport {
    protected VariadicFunction(String name) {
      super(name, 0, Integer.MAX_VALUE);
    }

    @Override
    protected Value evaluateAll(EvalContext context, Value[] args) throws Exception {
      return evaluateArgs(context, args);
    }

    protected abstract Value evaluateArgs(EvalContext context, Value[] args) throws Exception;
  }

  static Exception invalidNull(String function) {
    return DbErrors.create(new DbError(ErrorCategory.SQL, "Invalid use of Null in function " + function));
  }
}
