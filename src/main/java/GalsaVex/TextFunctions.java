package GalsaVex;

/** The VBA text, test and conversion functions: UCase, LCase, Len, Left, Right, Mid, Trim, InStr, Nz, IIf, CStr, CInt ... */
public class TextFunctions {

  static void registerFunctions() {
    Defaults.register(new Text1("UCase", 0));
    Defaults.register(new Text1("LCase", 1));
    Defaults.register(new Text1("Trim", 2));
    Defaults.register(new Text1("LTrim", 3));
    Defaults.register(new Text1("RTrim", 4));
    Defaults.register(new LenFunction());
    Defaults.register(new LeftRightFunction("Left"));
    Defaults.register(new LeftRightFunction("Right"));
    Defaults.register(new MidFunction());
    Defaults.register(new InStrFunction());
    Defaults.register(new ReplaceFunction());
    Defaults.register(new NzFunction());
    Defaults.register(new IIfFunction());
    Defaults.register(new IsNullFunction());
    Defaults.register(new Convert("CStr"));
    Defaults.register(new Convert("CInt"));
    Defaults.register(new Convert("CLng"));
    Defaults.register(new Convert("CDbl"));
    Defaults.register(new Convert("CSng"));
    Defaults.register(new Convert("CCur"));
    Defaults.register(new Convert("CDec"));
    Defaults.register(new Convert("CBool"));
    Defaults.register(new Convert("CDate"));
    Defaults.register(new Convert("Val"));
  }

  static class Text1 extends FunctionSupport.UnaryFunction {
    private final int op;

    Text1(String name, int op) {
      super(name);
      this.op = op;
    }

    @Override
    protected Value evaluate(EvalContext ctx, Value arg) throws Exception {
      String s = arg.toText(ctx);
      switch (op) {
        case 0: return Variants.fromString(s.toUpperCase());
        case 1: return Variants.fromString(s.toLowerCase());
        case 2: return Variants.fromString(s.replaceAll("^ +| +$", ""));
        case 3: return Variants.fromString(s.replaceAll("^ +", ""));
        default: return Variants.fromString(s.replaceAll(" +$", ""));
      }
    }
  }

  static class LenFunction extends FunctionSupport.UnaryFunction {
    LenFunction() {
      super("Len");
    }

    @Override
    protected Value evaluate(EvalContext ctx, Value arg) throws Exception {
      return Variants.fromInt(arg.toText(ctx).length());
    }
  }

  /** Left(text, n) / Right(text, n). */
  static class LeftRightFunction extends FunctionSupport.ArrayFunction {
    LeftRightFunction(String name) {
      super(name);
    }

    @Override
    protected Value evaluateArguments(EvalContext ctx, Value[] args) throws Exception {
      if (args.length != 2) throw DbErrors.create(new DbError(ErrorCategory.SQL, getName() + " takes 2 arguments"));
      if (args[0].isNull()) return Variants.NULL;
      String s = args[0].toText(ctx);
      int n = Math.min(s.length(), args[1].toInt(ctx));
      if (n < 0) throw FunctionSupport.invalidNull(getName());
      return Variants.fromString(getName().equals("Left") ? s.substring(0, n) : s.substring(s.length() - n));
    }
  }

  /** Mid(text, start[, length]), start 1-based. */
  static class MidFunction extends FunctionSupport.ArrayFunction {
    MidFunction() {
      super("Mid");
    }

    @Override
    protected Value evaluateArguments(EvalContext ctx, Value[] args) throws Exception {
      if (args.length < 2 || args.length > 3) throw DbErrors.create(new DbError(ErrorCategory.SQL, "Mid takes 2 or 3 arguments"));
      if (args[0].isNull()) return Variants.NULL;
      String s = args[0].toText(ctx);
      int start = Math.min(s.length(), Math.max(1, args[1].toInt(ctx)) - 1);
      int end = args.length > 2 ? Math.min(s.length(), start + Math.max(0, args[2].toInt(ctx))) : s.length();
      return Variants.fromString(s.substring(start, end));
    }
  }

  /** InStr([start,] text, find): 1-based position, 0 when absent; text compare ignores case. */
  static class InStrFunction extends FunctionSupport.ArrayFunction {
    InStrFunction() {
      super("InStr");
    }

    @Override
    protected Value evaluateArguments(EvalContext ctx, Value[] args) throws Exception {
      int k = args.length > 2 ? 1 : 0;
      if (args.length < 2 || args[k].isNull() || args[k + 1].isNull()) return Variants.NULL;
      int start = k == 1 ? args[0].toInt(ctx) : 1;
      String s = args[k].toText(ctx).toUpperCase(), f = args[k + 1].toText(ctx).toUpperCase();
      return Variants.fromInt(s.indexOf(f, Math.max(0, start - 1)) + 1);
    }
  }

  /** Replace(text, find, with). */
  static class ReplaceFunction extends FunctionSupport.TernaryFunction {
    ReplaceFunction() {
      super("Replace");
    }

    @Override
    protected Value evaluate(EvalContext ctx, Value text, Value find, Value with) throws Exception {
      return Variants.fromString(text.toText(ctx).replace(find.toText(ctx), with.toText(ctx)));
    }
  }

  /** Nz(value[, ifNull]): ifNull (default empty text) for NULL. */
  static class NzFunction extends FunctionSupport.ArrayFunction {
    NzFunction() {
      super("Nz");
    }

    @Override
    protected Value evaluateArguments(EvalContext ctx, Value[] args) throws Exception {
      if (!args[0].isNull()) return args[0];
      return args.length > 1 ? args[1] : Variants.EMPTY;
    }
  }

  /** IIf(condition, ifTrue, ifFalse). */
  static class IIfFunction extends FunctionSupport.TernaryFunction {
    IIfFunction() {
      super("IIf");
    }

    @Override
    protected Value evaluateAll(EvalContext ctx, Value[] args) throws Exception {
      return SqlValue.isTrue(args[0]) ? args[1] : args[2];
    }

    @Override
    protected Value evaluate(EvalContext ctx, Value c, Value a, Value b) {
      return null;
    }
  }

  static class IsNullFunction extends FunctionSupport.ArrayFunction {
    IsNullFunction() {
      super("IsNull");
    }

    @Override
    protected Value evaluateArguments(EvalContext ctx, Value[] args) throws Exception {
      return ExpressionOps.isNull(args[0]);
    }
  }

  /** CStr, CInt, CLng (rounding half to even), CDbl, CSng, CCur, CDec, CBool, CDate and Val. */
  static class Convert extends FunctionSupport.UnaryFunction {
    Convert(String name) {
      super(name);
    }

    @Override
    protected Value evaluate(EvalContext ctx, Value v) throws Exception {
      switch (getName()) {
        case "CStr": return Variants.fromString(v.toText(ctx));
        case "CInt": case "CLng": return Variants.fromInt((int) Math.rint(v.toDouble(ctx)));
        case "CDbl": case "CSng": return Variants.fromDouble(v.toDouble(ctx));
        case "CCur": case "CDec": return Variants.fromDecimal(v.toDecimal(ctx));
        case "CBool": return Variants.fromBoolean(v.getBoolean(ctx));
        case "CDate": return v.toDateValue(ctx);
        default: {
          java.util.regex.Matcher m = Variants.NUMBER_PATTERN.matcher(v.toText(ctx).replaceAll("\\s", ""));
          return m.find() && m.end() > 0 ? Variants.fromDouble(Double.parseDouble(m.group())) : Variants.fromInt(0);
        }
      }
    }
  }
}
