/*
 * Evaluates expression operators over Value operands as static methods: arithmetic, concatenation,
 * comparison, three-valued logic, and pattern, range and list tests. Most binary operators return
 * Variants.NULL as soon as either side is null. They then ask resolveType for a result type using
 * one of three OperandFlags sets, and read both operands through the matching getter (getInteger,
 * getDouble, getDecimal or getString). The six comparisons all go through compareValues. between,
 * inList and the negated forms are built from the comparison, logical and not operators, so they
 * inherit those null rules.
 */
package GalsaVex;

import java.util.regex.Pattern;

public class ExpressionOps
{
  /**
   * Used by add and subtract: with strict set, resolveType keeps date and time types, so a sum or
   * difference involving a DATE is built as a temporal value again.
   */
  private static OperandFlags strictFlags = new OperandFlags(true, true);
  
  /**
   * Used by multiply, divide, intDivide, power and modulo: temporal operands are mapped to their
   * numericType, and text may still be coerced through coerceType.
   */
  private static OperandFlags lenientFlags = new OperandFlags(false, true);
  
  /**
   * Used only by compareValues: no coercion, so any pairing of text with a non-text type resolves
   * to STRING.
   */
  private static OperandFlags plainFlags = new OperandFlags(false, false);
  
  /**
   * Temporal values are negated as doubles and rebuilt with their own type by fromCheckedDouble.
   * STRING and DECIMAL share the decimal path, so a string operand is read through getDecimal and
   * the result is a decimal. Any other type throws.
   */
  public static Value negate(Key context, Value operand)
    throws Exception
  {
    if (operand.isNull()) { return Variants.NULL;
    }
    ValueType type = operand.getType();
    if ((type == ValueType.DATE) || (type == ValueType.TIME) || (type == ValueType.DATE_TIME)) {
      return Variants.fromCheckedDouble(type, -operand
        .getDouble(context).doubleValue());
    }
    if (type == ValueType.INTEGER) {
      return Variants.fromInt(-operand.getInteger(context).intValue());
    }
    if (type == ValueType.DOUBLE) {
      return Variants.fromDouble(-operand.getDouble(context).doubleValue());
    }
    if ((type == ValueType.STRING) || (type == ValueType.DECIMAL)) {
      return Variants.fromDecimal(operand.getDecimal(context)
        .negateInPlace(DecimalContext.DEFAULT));
    }
    throw Helpers.illegalArgumentNamed("Unexpected type " + type);
  }
  
  /**
   * The result type comes from strictFlags. A STRING result means the operands are concatenated
   * instead of summed, for example when text cannot be read as a decimal by coerceType.
   */
  public static Value add(Key context, Value leftOperand, Value rightOperand) throws Exception
  {
    if (anyNull(leftOperand, rightOperand)) {
      return Variants.NULL;
    }
    ValueType resultType = resolveType(context, leftOperand, rightOperand, strictFlags);
    if (resultType == ValueType.STRING) {
      return concatStrings(context, leftOperand, rightOperand);
    }
    if ((resultType == ValueType.DATE) || (resultType == ValueType.TIME) || (resultType == ValueType.DATE_TIME)) {
      // Temporal sums are done on the double form, and the result keeps the resolved temporal
      // type; DATE plus INTEGER resolves to DATE in resolveType.
      return Variants.fromCheckedDouble(resultType, leftOperand.getDouble(context)
        .doubleValue() + rightOperand
        .getDouble(context).doubleValue());
    }
    if (resultType == ValueType.INTEGER) {
      // Plain Java int addition, so sums beyond the int range wrap around instead of widening.
      return Variants.fromInt(leftOperand.getInteger(context).intValue() + rightOperand
        .getInteger(context).intValue());
    }
    if (resultType == ValueType.DOUBLE) {
      return Variants.fromDouble(leftOperand.getDouble(context).doubleValue() + rightOperand
        .getDouble(context).doubleValue());
    }
    if (resultType == ValueType.DECIMAL) {
      return Variants.fromDecimal(leftOperand.getDecimal(context).add(rightOperand
        .getDecimal(context), DecimalContext.DEFAULT));
    }
    throw Helpers.illegalArgumentNamed("Unexpected type " + resultType);
  }
  
  /**
   * Unlike add there is no STRING branch, so operands that resolve to text end in the "Unexpected
   * type" exception. Two DATE values resolve to DATE, so their difference is also built as a DATE.
   */
  public static Value subtract(Key context, Value leftOperand, Value rightOperand) throws Exception
  {
    if (anyNull(leftOperand, rightOperand)) {
      return Variants.NULL;
    }
    ValueType resultType = resolveType(context, leftOperand, rightOperand, strictFlags);
    if ((resultType == ValueType.DATE) || (resultType == ValueType.TIME) || (resultType == ValueType.DATE_TIME)) {
      return Variants.fromCheckedDouble(resultType, leftOperand
        .getDouble(context).doubleValue() - rightOperand
        .getDouble(context).doubleValue());
    }
    if (resultType == ValueType.INTEGER) {
      return Variants.fromInt(leftOperand.getInteger(context).intValue() - rightOperand
        .getInteger(context).intValue());
    }
    if (resultType == ValueType.DOUBLE) {
      return Variants.fromDouble(leftOperand.getDouble(context).doubleValue() - rightOperand
        .getDouble(context).doubleValue());
    }
    if (resultType == ValueType.DECIMAL) {
      return Variants.fromDecimal(leftOperand.getDecimal(context).subtract(rightOperand
        .getDecimal(context), DecimalContext.DEFAULT));
    }
    throw Helpers.illegalArgumentNamed("Unexpected type " + resultType);
  }
  
  /**
   * Temporal operands reach here already mapped to a numeric type by lenientFlags, so there is no
   * date branch.
   */
  public static Value multiply(Key context, Value leftOperand, Value rightOperand) throws Exception
  {
    if (anyNull(leftOperand, rightOperand)) {
      return Variants.NULL;
    }
    ValueType resultType = resolveType(context, leftOperand, rightOperand, lenientFlags);
    if (resultType == ValueType.INTEGER) {
      return Variants.fromInt(leftOperand.getInteger(context).intValue() * rightOperand
        .getInteger(context).intValue());
    }
    if (resultType == ValueType.DOUBLE) {
      return Variants.fromDouble(leftOperand.getDouble(context).doubleValue() * rightOperand
        .getDouble(context).doubleValue());
    }
    if (resultType == ValueType.DECIMAL) {
      return Variants.fromDecimal(leftOperand.getDecimal(context).multiply(rightOperand
        .getDecimal(context), DecimalContext.DEFAULT));
    }
    throw Helpers.illegalArgumentNamed("Unexpected type " + resultType);
  }
  
  public static Value divide(Key context, Value leftOperand, Value rightOperand) throws Exception
  {
    if (anyNull(leftOperand, rightOperand)) {
      return Variants.NULL;
    }
    ValueType resultType = resolveType(context, leftOperand, rightOperand, lenientFlags);
    // Two integers give an int only when the division is exact: 6 / 3 gives INTEGER 2, while 7 / 2
    // falls through to doubles and gives 3.5. A zero divisor already throws ArithmeticException at
    // the % test.
    if (resultType == ValueType.INTEGER) {
      int leftInt = leftOperand.getInteger(context).intValue();
      int rightInt = rightOperand.getInteger(context).intValue();
      if (leftInt % rightInt == 0) {
        return Variants.fromInt(leftInt / rightInt);
      }
      double leftFloat = leftInt;
      double rightFloat = rightInt;
      return Variants.fromDouble(leftFloat / rightFloat);
    }
    if (resultType == ValueType.DOUBLE) {
      double rightValue = rightOperand.getDouble(context).doubleValue();
      // Checked explicitly because double division by zero would yield infinity or NaN instead of
      // throwing; this keeps the same exception as the integer path.
      if (rightValue == 0.0D) {
        throw new ArithmeticException("/ by zero");
      }
      return Variants.fromDouble(leftOperand.getDouble(context).doubleValue() / rightValue);
    }
    if (resultType == ValueType.DECIMAL) {
      // Decimal division is delegated to merge, which divides with DecimalContext.DEFAULT.
      return Variants.fromDecimal(merge(leftOperand.getDecimal(context), rightOperand
        .getDecimal(context)));
    }
    throw Helpers.illegalArgumentNamed("Unexpected type " + resultType);
  }
  
  public static Value intDivide(Key context, Value leftOperand, Value rightOperand) throws Exception
  {
    if (anyNull(leftOperand, rightOperand)) {
      return Variants.NULL;
    }
    ValueType resultType = resolveType(context, leftOperand, rightOperand, lenientFlags);
    // Anything that is not text is rounded to int (half to even) first, so 7 div 2 gives 3 and a
    // zero divisor throws ArithmeticException.
    if (resultType.isText()) {
      throw Helpers.illegalArgumentNamed("Unexpected type " + resultType);
    }
    // Java int division truncates toward zero, so -7 div 2 gives -3.
    return Variants.fromInt(leftOperand.getInteger(context).intValue() / rightOperand
      .getInteger(context).intValue());
  }
  
  public static Value power(Key context, Value leftOperand, Value rightOperand) throws Exception
  {
    if (anyNull(leftOperand, rightOperand)) {
      return Variants.NULL;
    }
    // For DECIMAL the exponent must convert exactly to an int for the exact decimal power to be
    // used.
    ValueType resultType = resolveType(context, leftOperand, rightOperand, lenientFlags);
    if (resultType == ValueType.DECIMAL) {
      try {
        return Variants.fromDecimal(leftOperand.getDecimal(context).pow(
          rightOperand.getDecimal(context).toIntExact(), DecimalContext.DEFAULT));
      }
      // a non-integral exponent falls back to floating-point power below
      catch (ArithmeticException ignored) {}
    }
    // Every non-decimal case, and any decimal case whose exponent was not integral, is computed as
    // a double power.
    double result = Math.pow(leftOperand
      .getDouble(context), rightOperand
      .getDouble(context));
    
    // An INTEGER pair returns an int only if the double result is a whole number in int range: 2 ^
    // 3 gives 8, 2 ^ -1 gives 0.5 as a double, and 2 ^ 40 exceeds the int range and stays a
    // double.
    if ((resultType == ValueType.INTEGER) && (isIntegral(result))) {
      return Variants.fromInt((int)result);
    }
    return Variants.fromDouble(result);
  }
  
  public static Value modulo(Key context, Value leftOperand, Value rightOperand) throws Exception
  {
    if (anyNull(leftOperand, rightOperand)) {
      return Variants.NULL;
    }
    ValueType resultType = resolveType(context, leftOperand, rightOperand, lenientFlags);
    // Operands are rounded to int (half to even) before %, so 7.9 mod 2 gives 0, and a zero divisor throws.
    if (resultType.isText()) {
      throw Helpers.illegalArgumentNamed("Unexpected type " + resultType);
    }
    // Java % takes the sign of the dividend, so -7 mod 3 gives -1.
    return Variants.fromInt(leftOperand.getInteger(context).intValue() % rightOperand
      .getInteger(context).intValue());
  }
  
  /**
   * Unlike add, a null side is replaced by Variants.EMPTY instead of making the result NULL, and
   * both sides are always treated as strings regardless of type.
   */
  public static Value concatenate(Key context, Value leftOperand, Value rightOperand) throws Exception
  {
    if (leftOperand.isNull()) {
      leftOperand = Variants.EMPTY;
    }
    if (rightOperand.isNull()) {
      rightOperand = Variants.EMPTY;
    }
    return concatStrings(context, leftOperand, rightOperand);
  }
  
  /**
   * Shared by add and concatenate: each operand is converted with getString before joining.
   */
  private static Value concatStrings(Key context, Value leftOperand, Value rightOperand) throws Exception
  {
    String leftStr = leftOperand.getString(context);
    String rightStr = rightOperand.getString(context);
    return Variants.fromString(leftStr.concat(rightStr));
  }
  
  public static Value not(Key context, Value operand)
    throws Exception
  {
    if (operand.isNull()) { return Variants.NULL;
    }
    boolean param = operand.getBoolean(context);
    return Variants.fromBoolean(!param);
  }
  
  /**
   * The six comparisons differ only in how they test the sign from compareValues, and a null side
   * yields NULL rather than FALSE.
   */
  public static Value lessThan(Key context, Value leftOperand, Value rightOperand) throws Exception
  {
    if (anyNull(leftOperand, rightOperand)) {
      return Variants.NULL;
    }
    return Variants.fromBoolean(compareValues(context, leftOperand, rightOperand) < 0);
  }
  
  public static Value greaterThan(Key context, Value leftOperand, Value rightOperand) throws Exception
  {
    if (anyNull(leftOperand, rightOperand)) {
      return Variants.NULL;
    }
    return Variants.fromBoolean(compareValues(context, leftOperand, rightOperand) > 0);
  }
  
  public static Value lessOrEqual(Key context, Value leftOperand, Value rightOperand) throws Exception
  {
    if (anyNull(leftOperand, rightOperand)) {
      return Variants.NULL;
    }
    return Variants.fromBoolean(compareValues(context, leftOperand, rightOperand) <= 0);
  }
  
  public static Value greaterOrEqual(Key context, Value leftOperand, Value rightOperand) throws Exception
  {
    if (anyNull(leftOperand, rightOperand)) {
      return Variants.NULL;
    }
    return Variants.fromBoolean(compareValues(context, leftOperand, rightOperand) >= 0);
  }
  
  /**
   * inList relies on this for membership, so string equality here ignores case.
   */
  public static Value equalTo(Key context, Value leftOperand, Value rightOperand) throws Exception
  {
    if (anyNull(leftOperand, rightOperand)) {
      return Variants.NULL;
    }
    return Variants.fromBoolean(compareValues(context, leftOperand, rightOperand) == 0);
  }
  
  public static Value notEqualTo(Key context, Value leftOperand, Value rightOperand) throws Exception
  {
    if (anyNull(leftOperand, rightOperand)) {
      return Variants.NULL;
    }
    return Variants.fromBoolean(compareValues(context, leftOperand, rightOperand) != 0);
  }
  
  /**
   * Three-valued AND: a false side gives FALSE even when the other is null, and a false left side
   * never reads the right.
   */
  public static Value logicalAnd(Key context, Value leftOperand, Value rightOperand) throws Exception
  {
    if (leftOperand.isNull()) {
      return !rightOperand.isNull() && !rightOperand.getBoolean(context) ? Variants.FALSE : Variants.NULL;
    }
    boolean param = leftOperand.getBoolean(context);
    if (param) {
      if (rightOperand.isNull()) return Variants.NULL;
      param = rightOperand.getBoolean(context);
      return Variants.fromBoolean(param);
    }
    
    return Variants.FALSE;
  }
  
  /**
   * Three-valued OR: a true side gives TRUE even when the other is null, and a true left side
   * returns TRUE without reading the right.
   */
  public static Value logicalOr(Key context, Value leftOperand, Value rightOperand) throws Exception
  {
    if (leftOperand.isNull()) {
      return !rightOperand.isNull() && rightOperand.getBoolean(context) ? Variants.TRUE : Variants.NULL;
    }
    boolean param = leftOperand.getBoolean(context);
    if (param) {
      return Variants.TRUE;
    }
    if (rightOperand.isNull()) return Variants.NULL;
    param = rightOperand.getBoolean(context);
    return Variants.fromBoolean(param);
  }
  
  /**
   * Compares the boolean readings of both sides; a null side gives NULL.
   */
  public static Value booleanEquals(Key context, Value leftOperand, Value rightOperand) throws Exception
  {
    if (anyNull(leftOperand, rightOperand)) {
      return Variants.NULL;
    }
    return Variants.fromBoolean(leftOperand.getBoolean(context) == rightOperand.getBoolean(context));
  }
  
  public static Value logicalXor(Key context, Value leftOperand, Value rightOperand) throws Exception
  {
    if (anyNull(leftOperand, rightOperand)) {
      return Variants.NULL;
    }
    return Variants.fromBoolean(leftOperand.getBoolean(context) ^ rightOperand.getBoolean(context));
  }
  
  /**
   * A null premise gives TRUE only when the conclusion is true, otherwise NULL. A false premise
   * gives TRUE without reading the right side. A true premise returns the conclusion, or NULL if
   * it is null.
   */
  public static Value logicalImplies(Key context, Value leftOperand, Value rightOperand) throws Exception
  {
    if (leftOperand.isNull()) {
      boolean param = rightOperand.isNull() ? false : rightOperand.getBoolean(context);
      return param ? Variants.TRUE : Variants.NULL;
    }
    if (!leftOperand.getBoolean(context)) {
      return Variants.TRUE;
    }
    if (rightOperand.isNull()) return Variants.NULL;
    return Variants.fromBoolean(rightOperand.getBoolean(context));
  }
  
  /**
   * Never returns NULL: the answer is TRUE or FALSE even for a null operand.
   */
  public static Value isNull(Value operand) throws Exception {
    return Variants.fromBoolean(operand.isNull());
  }
  
  public static Value isNotNull(Value operand) throws Exception {
    return Variants.fromBoolean(!operand.isNull());
  }
  
  /**
   * Matcher.matches requires the pattern to cover the whole string, not just a part of it.
   */
  public static Value matchesPattern(Key context, Value leftOperand, Pattern pattern) throws Exception
  {
    if (leftOperand.isNull()) {
      return Variants.NULL;
    }
    return Variants.fromBoolean(pattern.matcher(leftOperand
      .getString(context)).matches());
  }
  
  /**
   * A NULL match result stays NULL after not.
   */
  public static Value notMatchesPattern(Key context, Value leftOperand, Pattern pattern) throws Exception
  {
    return not(context, matchesPattern(context, leftOperand, pattern));
  }
  
  public static Value between(Key context, Value value, Value leftOperand, Value rightOperand) throws Exception
  {
    if (anyNullOfThree(value, leftOperand, rightOperand)) {
      return Variants.NULL;
    }
    Value lower = leftOperand;
    Value higher = rightOperand;
    
    // bounds may be given in either order
    if (greaterThan(context, lower, higher).getBoolean(context)) {
      higher = leftOperand;
      lower = rightOperand;
    }
    // Both bounds are inclusive, and since no side is null the AND yields TRUE or FALSE.
    return logicalAnd(context, 
      greaterOrEqual(context, value, lower), 
      lessOrEqual(context, value, higher));
  }
  
  public static Value notBetween(Key context, Value value, Value lower, Value upper) throws Exception
  {
    return not(context, between(context, value, lower, upper));
  }
  
  /**
   * Null items are never compared but are remembered. 3 in (1, 3) gives TRUE, 3 in (1, null) gives
   * NULL, and an empty list gives FALSE.
   */
  public static Value inList(Key context, Value value, Value[] list) throws Exception
  {
    if (value.isNull()) {
      return Variants.NULL;
    }
    boolean nullItem = false;
    for (Value v : list) {
      nullItem |= v.isNull();
      if ((!v.isNull()) && 
        (equalTo(context, value, v).getBoolean(context))) {
        return Variants.TRUE;
      }
    }
    // With no match found, a null item means membership is unknown, so NULL is returned instead of
    // FALSE.
    return nullItem ? Variants.NULL : Variants.FALSE;
  }
  
  public static Value notInList(Key context, Value value, Value[] list) throws Exception
  {
    return not(context, inList(context, value, list));
  }
  
  private static boolean anyNull(Value leftOperand, Value rightOperand)
    throws Exception
  {
    return (leftOperand.isNull()) || (rightOperand.isNull());
  }
  
  private static boolean anyNullOfThree(Value leftOperand, Value operand, Value rightOperand) throws Exception
  {
    return (leftOperand.isNull()) || (operand.isNull()) || (rightOperand.isNull());
  }
  
  protected static int compareValues(Key context, Value leftOperand, Value rightOperand) throws Exception
  {
    // plainFlags turn same-typed temporal values into their numeric type and give mixed text pairs
    // the type STRING.
    ValueType resultType = resolveType(context, leftOperand, rightOperand, plainFlags);
    if (resultType == ValueType.STRING) {
      ValueType leftType = leftOperand.getType();
      
      ValueType rightType = rightOperand.getType();
      
      // A STRING result with differing operand types, such as text against a number, throws
      // instead of being compared.
      if (leftType != rightType) { throw Helpers.illegalArgumentNamed("Unexpected type " + resultType);
      }
      String leftStr = leftOperand.getString(context);
      String rightStr = rightOperand.getString(context);
      // Case-insensitive, so "abc" and "ABC" compare equal.
      return leftStr.compareToIgnoreCase(rightStr);
    }
    if (resultType == ValueType.INTEGER) {
      return leftOperand.getInteger(context).compareTo(rightOperand.getInteger(context));
    }
    if (resultType == ValueType.DOUBLE) {
      return leftOperand.getDouble(context).compareTo(rightOperand.getDouble(context));
    }
    if (resultType == ValueType.DECIMAL) {
      return leftOperand.getDecimal(context).compareValue(rightOperand.getDecimal(context));
    }
    // Any resolved type other than STRING, INTEGER, DOUBLE and DECIMAL cannot be ordered and
    // throws.
    throw Helpers.illegalArgumentNamed("Unexpected type " + resultType);
  }
  
  /**
   * Picks the type an operator works in. Equal types are kept, except that non-strict flags map a
   * temporal type to its numericType. Two different non-text types meet in commonType, unless
   * strict flags keep a temporal side. Pairs involving text try coerceType when coerce is set and
   * otherwise resolve to STRING.
   */
  private static ValueType resolveType(Key context, Value leftOperand, Value rightOperand, OperandFlags flags) throws Exception
  {
    ValueType leftType = leftOperand.getType();
    ValueType rightType = rightOperand.getType();
    if (leftType == rightType) {
      if ((!flags.strict) && (leftType.isTemporal())) {
        return leftType.numericType();
      }
      return leftType;
    }
    
    if ((!leftType.isText()) && 
      (!rightType.isText()))
    {
      if ((flags.strict) && (
        (leftType.isTemporal()) || (rightType.isTemporal())))
      {
        // Two different temporal types give DATE_TIME, for example DATE with TIME. One temporal
        // side wins over a number, so DATE with DOUBLE gives DATE.
        return leftType.isTemporal() ? (rightType.isTemporal() ? ValueType.DATE_TIME : leftType) : rightType;
      }
      
      return commonType(leftType.numericType(), rightType.numericType());
    }
    if (flags.coerce) {
      ValueType result = coerceType(context, leftOperand, rightOperand, flags);
      if (result != null) {
        return result;
      }
    }
    return ValueType.STRING;
  }
  
  /**
   * Exact types keep the wider exact type. If either side is inexact, both are first mapped
   * through inexactType and the wider of those is used.
   */
  private static ValueType commonType(ValueType leftType, ValueType rightType) {
    if ((leftType.isExact()) && (rightType.isExact())) {
      return widerType(leftType, rightType);
    }
    return widerType(leftType.inexactType(), rightType.inexactType());
  }
  
  // Returns the type to use when the other operand can be read as a decimal, else null.
  private static ValueType coerceType(Key context, Value leftType, Value rightType, OperandFlags flags)
    throws Exception
  {
    ValueType leftValueType = leftType.getType();
    ValueType rightValueType = rightType.getType();
    
    // The numeric side sets the type first, then a temporal side; the other operand is the one
    // trial-converted. With no numeric or temporal side the pair stays text.
    ValueType t;
    Value v = null;
    if (leftValueType.isNumeric()) {
      t = leftValueType;
      v = rightType;
    } else if (rightValueType.isNumeric()) {
      t = rightValueType;
      v = leftType;
    } else if (leftValueType.isTemporal()) {
      t = flags.strict ? leftValueType : leftValueType.numericType();
      v = rightType;
    } else if (rightValueType.isTemporal()) {
      t = flags.strict ? rightValueType : rightValueType.numericType();
      v = leftType;
    } else {
      return null;
    }
    try {
      // The decimal is discarded: this is only a probe, and the operator reads the value again
      // later.
      v.getDecimal(context);
      if (t.isNumeric()) {
        // A numeric type becomes DECIMAL or DOUBLE, so INTEGER with convertible text works in
        // DOUBLE, never INTEGER.
        t = t == ValueType.DECIMAL ? ValueType.DECIMAL : ValueType.DOUBLE;
      }
      return t;
    }
    catch (Exception e)
    {
      // Only a ConversionException means "not convertible" and yields null; any other exception is
      // rethrown.
      if (Helpers.castException(e, ConversionException.class) == null) throw e;
      return null;
    }
  }
  
  private static ValueType widerType(ValueType type1, ValueType type2)
  {
    // On equal rank the second type is returned.
    return type1.compareRank(type2) > 0 ? type1 : type2;
  }
  
  static Decimal merge(Decimal d1, Decimal d2) {
    return d1.divide(d2, DecimalContext.DEFAULT);
  }
  
  /**
   * Guards the (int) cast in power: 8.0 passes, 2.5 fails as non-whole, and 3.0E9 fails the int
   * range test.
   */
  static boolean isIntegral(double n)
  {
    return (n == Math.rint(n)) && (n >= -2147483648.0D) && (n <= 2147483647.0D) && 
      (!Double.isInfinite(n)) && (!Double.isNaN(n));
  }
  
  /**
   * strict keeps date and time types in resolveType and coerceType; coerce lets coerceType be
   * tried when text is involved.
   */
  static class OperandFlags
  {
    public final boolean strict;
    
    public final boolean coerce;
    
    public OperandFlags(boolean strict, boolean coerce) {
      this.strict = strict;
      this.coerce = coerce;
    }
  }
}
