/*
 * Arbitrary-precision decimal number backed by a BigDecimal. Arithmetic, rounding and stripping
 * return new instances. negateInPlace and movePointRight change this object and return it.
 * Comparison goes through BigDecimal.compareTo, so values that differ only in scale, such as 2.0
 * and 2.00, compare as equal.
 */
package GalsaVex;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

public class Decimal extends NumericBase implements Comparable
{
    public static final Decimal ZERO = new Decimal(0L, 0);

    private BigDecimal value;

    public Decimal(long unscaledVal, int scale)
    {
        this.value = new BigDecimal(BigInteger.valueOf(unscaledVal), scale);
    }
    
    /**
     * The bytes are read as a big-endian two's-complement integer; when signed is true that
     * integer is negated. For example, bytes {0x01, 0x2C} with scale 2 give 3.00, or -3.00 when
     * signed is true.
     */
    public Decimal(byte[] bytes, boolean signed, int scale) 
    {
        BigInteger bigInteger=new BigInteger(bytes);
        if(signed)
            bigInteger=bigInteger.negate();
        this.value=new BigDecimal(bigInteger, scale);
    }
    
    /**
     * Uses the exact binary value of the double, so 0.1 becomes
     * 0.1000000000000000055511151231257827021181583404541015625, not 0.1.
     */
    public Decimal(double d) 
    {
        this.value=new BigDecimal(d);
    }

    private Decimal(BigDecimal value) {
        this.value = value;
    }  

    public Decimal(String s) 
    {
        this.value=new BigDecimal(s);
    }
    
    /**
     * Parses an integer in the given radix, so the result always has scale 0; "ff" in radix 16
     * gives 255.
     */
    public Decimal(String s, int radix) 
    {
        BigInteger bigInteger=new BigInteger(s, radix);
        this.value=new BigDecimal(bigInteger);
    }   
    
    public static Decimal fromDouble(Double d) {
        return new Decimal(d.doubleValue());
    }
    
    public static Decimal fromInteger(Integer integer) {
        return new Decimal(integer.intValue(), 0);
    }

    /**
     * Returns negative, zero or positive as BigDecimal.compareTo does, with scale ignored.
     */
    public int compareValue(Decimal sum)
    {
        return this.value.compareTo(sum.value);
    }
    
    /**
     * The narrowing conversions drop any fraction and, for int and long, keep only the low-order
     * bits when the integer part is too large.
     */
    @Override
    public int intValue() {
        return value.intValue();
    }

    @Override
    public long longValue() {
        return value.longValue();
    }

    @Override
    public float floatValue() {
        return value.floatValue();
    }

    @Override
    public double doubleValue() {
        return value.doubleValue();
    }

    /**
     * setScale with no rounding mode throws ArithmeticException if digits would be lost: 1.25 to
     * scale 1 throws, while 1.2 to scale 3 gives 1.200.
     */
    public Decimal withScale(int scale) {
        Decimal d = new Decimal(this.unscaledBytes(), false, this.getScale());
        d.value = value.setScale(scale);
        return d;
    }

    /**
     * Rounds with the given mode and rebuilds from the two's-complement bytes with signed false,
     * so the sign is kept; 1.25 with HALF_UP to scale 1 gives 1.3.
     */
    public Decimal roundTo(int scale, RoundingMode r) {
        BigDecimal b = value.setScale(scale, r);
        return new Decimal(b.unscaledValue().toByteArray(), false, b.scale());
    }

    public int getScale() {
        return value.scale();
    }

    public int signum() {
        return value.signum();
    }

    /**
     * Mutates this instance and returns it for chaining; the MathContext variant also rounds to
     * that context's precision.
     */
    public Decimal negateInPlace() {
        value = value.negate();
        return this;
    }

    public Decimal negateInPlace(MathContext mc) {
        value = value.negate(mc);
        return this;
    }

    public int precision() {
        return value.precision();
    }

    /**
     * Shifts the decimal point in place: 1.23 moved right by 2 becomes 123.
     */
    public Decimal movePointRight(int n) {
        value = value.movePointRight(n);
        return this;
    }

    /**
     * Both exact conversions throw ArithmeticException when there is a nonzero fraction or the
     * value is out of range.
     */
    public long toLongExact() {
        return value.longValueExact();
    }

    public int toIntExact() {
        return value.intValueExact();
    }

    public byte[] unscaledBytes() {
        return value.unscaledValue().toByteArray();
    }

    public BigDecimal toBigDecimal() {
        return value;
    }

    @Override
    public String toString() {
        return value.toString();
    }

    // True if the integer part needs at most 63 bits

    public boolean fitsInLongBytes() {
        // Checks only the integer part, since the fraction is truncated first. For example,
        // 9223372036854775807.9 has 63 bits and passes, while 9223372036854775808 has 64 and fails.
        return bitLength() <= 63;
    }

    /**
     * Counts the bits of the truncated integer part, so the fraction never adds to the count.
     */
    public int bitLength() {
        return value.toBigInteger().bitLength();
    }

    /**
     * Each arithmetic result is rounded to the given MathContext; divide throws
     * ArithmeticException on division by zero, and with unlimited precision it also throws on a
     * non-terminating quotient such as 1/3.
     */
    public Decimal add(Decimal d, MathContext mc) {
        return new Decimal(value.add(d.value, mc));
    }
    public Decimal subtract(Decimal d, MathContext mc) {
        return new Decimal(value.subtract(d.value, mc));
    }
    public Decimal multiply(Decimal d, MathContext mc) {
        return new Decimal(value.multiply(d.value, mc));
    }
    public Decimal pow(int n, MathContext mc) {
        return new Decimal(value.pow(n, mc));
    }
    public Decimal divide(Decimal d, MathContext mc) {
        return new Decimal(value.divide(d.value, mc));
    }

    public Decimal abs(MathContext mc) {
        return new Decimal(value.abs(mc));
    }

    public Decimal stripTrailingZeros() {
        return new Decimal(value.stripTrailingZeros());
    }

    /**
     * Formatting is delegated to StringUtil, unlike toString, which returns BigDecimal's own form
     * and can use exponent notation.
     */
    public String toPlainString() {
        return StringUtil.formatDecimal(value);
    }

    /**
     * The argument is cast, so comparing with anything but a Decimal throws ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return compareValue((Decimal)o);
    }

    /** Rounded to the given number of decimal places. */
    public Decimal round(int places, RoundingMode mode) {
        // Same rounding as roundTo, but wraps the BigDecimal result directly.
        return new Decimal(value.setScale(places, mode));
    }
}
