package GalsaVex;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The functions SQL can call: functions registered by the program (AccessConnection.registerFunction)
 * first, then the built-in Access functions of Defaults.
 */
public final class FunctionRegistry {
  private static final FunctionRegistry INSTANCE = new FunctionRegistry();
  private static final ConcurrentHashMap<String, UserFunction> USER = new ConcurrentHashMap<String, UserFunction>();

  static {
    DateFunctions.registerFunctions();
    MathFunctions.registerFunctions();
    TextFunctions.registerFunctions();
  }

  private FunctionRegistry() {
  }

  public static FunctionRegistry getInstance() {
    return INSTANCE;
  }

  /** Adds or replaces a user function; its name is matched ignoring case. */
  public static void register(UserFunction function) throws Exception {
    if (function == null || StringUtil.isBlank(function.getName())) {
      throw DbErrors.create(new DbError(ErrorCategory.SQL, "A user function needs a name."));
    }
    USER.put(function.getName().trim().toUpperCase(), function);
  }

  public boolean exists(String name) {
    return USER.containsKey(name.toUpperCase()) || Defaults.get(name) != null;
  }

  /** Calls the function name with the argument values. */
  public Object call(RowContext context, String name, Object[] args) throws Exception {
    UserFunction user = USER.get(name.toUpperCase());
    if (user != null) return user.evaluate(args);
    FunctionSupport f = Defaults.get(name);
    if (f == null) throw DbErrors.create(new DbError(ErrorCategory.SQL, "Undefined function '" + name + "' in expression."));
    Value[] values = new Value[args.length];
    for (int i = 0; i < args.length; i++) values[i] = SqlValue.toValue(args[i]);
    return SqlValue.fromValue(f.call(context, values));
  }
}
