/*
 * Holds the built-in numeric expression functions and registers one instance of each of the
 * thirteen with Defaults. Each function passes its name to its superclass and computes its result
 * in evaluate, or in evaluateArgs when it takes a variable number of arguments. The trigonometric,
 * exponential and logarithm functions convert the argument to double and return a double.
 */
package GalsaVex;

public class MathFunctions {
   static void registerFunctions() {
      Defaults.register(new AbsFunction());
      Defaults.register(new AtanFunction());
      Defaults.register(new CosFunction());
      Defaults.register(new ExpFunction());
      Defaults.register(new FixFunction());
      Defaults.register(new IntFunction());
      Defaults.register(new LogFunction());
      Defaults.register(new RndFunction());
      Defaults.register(new RoundFunction());
      Defaults.register(new SgnFunction());
      Defaults.register(new SqrFunction());
      Defaults.register(new SinFunction());
      Defaults.register(new TanFunction());
   }

   static class TanFunction extends FunctionSupport.NumericFunction {
      public TanFunction() {
         super("Tan");
      }

      @Override
      protected Value evaluate(EvalContext ctx, Value numA) throws Exception {
         // The argument is taken in radians, as Math.tan expects.
         return Variants.fromDouble(Math.tan(numA.toDouble(ctx)));
      }
   }

   static class SinFunction extends FunctionSupport.NumericFunction {
      public SinFunction() {
         super("Sin");
      }

      @Override
      protected Value evaluate(EvalContext ctx, Value numA) throws Exception {
         return Variants.fromDouble(Math.sin(numA.toDouble(ctx)));
      }
   }

   static class SqrFunction extends FunctionSupport.NumericFunction {
      public SqrFunction() {
         super("Sqr");
      }

      @Override
      protected Value evaluate(EvalContext ctx, Value numA) throws Exception {
         double num = numA.toDouble(ctx);
         // Only negative values are rejected; -0.0 compares equal to 0.0, so it passes and gives
         // -0.0.
         if (num < 0.0D) {
            throw Helpers.illegalArgumentNamed("Invalid value '" + num + "'");
         } else {
            return Variants.fromDouble(Math.sqrt(num));
         }
      }
   }

   static class SgnFunction extends FunctionSupport.UnaryFunction {
      public SgnFunction() {
         super("Sgn");
      }

      @Override
      protected Value evaluate(EvalContext ctx, Value numA) throws Exception {
         // For integral types the value itself serves as the sign, so -7 takes the negative
         // branch; other types use the decimal signum.
         int sign;
         if (numA.getType().isIntegral()) {
            sign = numA.toInteger(ctx);
         } else {
            sign = numA.toDecimal(ctx).signum();
         }

         // Positive maps to Variants.ONE, negative to Variants.TRUE_ALIAS and zero to
         // Variants.FALSE_ALIAS.
         return sign > 0 ? Variants.ONE : (sign < 0 ? Variants.TRUE_ALIAS : Variants.FALSE_ALIAS);
      }
   }

   static class RoundFunction extends FunctionSupport.VariadicFunction {
      public RoundFunction() {
         super("Round");
      }

      @Override
      protected Value evaluateArgs(EvalContext ctx, Value[] args) throws Exception {
         Value numA = args[0];
         // A null first argument gives NULL, and integral values come back unchanged whatever the
         // places argument says.
         if (numA.isNull()) {
            return Variants.NULL;
         } else if (numA.getType().isIntegral()) {
            return numA;
         } else {
            // places defaults to 0 when only one argument is given; rounding uses the HALF_EVEN
            // mode of DecimalContext.
            int places = 0;
            if (args.length > 1) {
               places = args[1].toInteger(ctx);
            }

            return Variants.fromDecimal(numA.toDecimal(ctx).round(places, DecimalContext.HALF_EVEN));
         }
      }
   }

   static class RndFunction extends FunctionSupport.VariadicFunction {
      public RndFunction() {
         super("Rnd");
      }

      @Override
      public boolean isDeterministic() {
         return false;
      }

      @Override
      protected Value evaluateArgs(EvalContext ctx, Value[] args) throws Exception {
         // The optional first argument is passed to nextRandom as an integer, or null when it is
         // absent.
         return Variants.fromDoubleObject(ctx.nextRandom(args.length > 0 ? args[0].toInteger(ctx) : null));
      }
   }

   static class LogFunction extends FunctionSupport.NumericFunction {
      public LogFunction() {
         super("Log");
      }

      @Override
      protected Value evaluate(EvalContext ctx, Value numA) throws Exception {
         // Math.log gives the natural logarithm; 0 yields negative infinity and negatives yield
         // NaN, and no error is raised.
         return Variants.fromDouble(Math.log(numA.toDouble(ctx)));
      }
   }

   static class IntFunction extends FunctionSupport.UnaryFunction {
      public IntFunction() {
         super("Int");
      }

      @Override
      protected Value evaluate(EvalContext ctx, Value numA) throws Exception {
         // Math.floor rounds toward negative infinity, so -2.5 becomes -3, unlike Fix; the cast to
         // int saturates for values outside the int range.
         return numA.getType().isIntegral() ? numA : Variants.fromInt((int)Math.floor(numA.toDouble(ctx)));
      }
   }

   static class FixFunction extends FunctionSupport.UnaryFunction {
      public FixFunction() {
         super("Fix");
      }

      @Override
      protected Value evaluate(EvalContext ctx, Value numA) throws Exception {
         // intValue truncates toward zero, so -2.5 becomes -2 where Int gives -3.
         return numA.getType().isIntegral() ? numA : Variants.fromInt(numA.toDouble(ctx).intValue());
      }
   }

   static class ExpFunction extends FunctionSupport.NumericFunction {
      public ExpFunction() {
         super("Exp");
      }

      @Override
      protected Value evaluate(EvalContext ctx, Value numA) throws Exception {
         return Variants.fromDouble(Math.exp(numA.toDouble(ctx)));
      }
   }

   static class CosFunction extends FunctionSupport.NumericFunction {
      public CosFunction() {
         super("Cos");
      }

      @Override
      protected Value evaluate(EvalContext ctx, Value numA) throws Exception {
         return Variants.fromDouble(Math.cos(numA.toDouble(ctx)));
      }
   }

   static class AtanFunction extends FunctionSupport.NumericFunction {
      public AtanFunction() {
         super("Atan");
      }

      @Override
      protected Value evaluate(EvalContext ctx, Value numA) throws Exception {
         return Variants.fromDouble(Math.atan(numA.toDouble(ctx)));
      }
   }

   static class AbsFunction extends FunctionSupport.UnaryFunction {
      public AbsFunction() {
         super("Abs");
      }

      @Override
      protected Value evaluate(EvalContext ctx, Value numA) throws Exception {
         // Each accepted type keeps its own arithmetic: INTEGER and DOUBLE use Math.abs, while
         // STRING and DECIMAL are converted with toDecimal and returned as decimals; any type not
         // listed is rejected.
         ValueType type = numA.getType();
         // Date, time and date-time results keep their input type through fromCheckedDouble.
         if (type != ValueType.DATE && type != ValueType.TIME && type != ValueType.DATE_TIME) {
            if (type == ValueType.INTEGER) {
               // Integer values are converted with toInteger and returned via fromInt.
               return Variants.fromInt(Math.abs(numA.toInteger(ctx)));
            } else if (type == ValueType.DOUBLE) {
               return Variants.fromDouble(Math.abs(numA.toDouble(ctx)));
            } else if (type == ValueType.STRING || type == ValueType.DECIMAL) {
               return Variants.fromDecimal(numA.toDecimal(ctx).abs(DecimalContext.DEFAULT));
            } else {
               throw Helpers.illegalArgumentNamed("Unexpected type " + type);
            }
         } else {
            return Variants.fromCheckedDouble(type, Math.abs(numA.toDouble(ctx)));
         }
      }
   }
}
