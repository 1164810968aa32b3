package GalsaVex;

import java.math.MathContext;
import java.math.RoundingMode;

/** The precision decimal arithmetic of Access expressions uses. */
public final class DecimalContext {
  public static final MathContext DEFAULT = new MathContext(28, RoundingMode.HALF_EVEN);
  public static final RoundingMode HALF_EVEN = RoundingMode.HALF_EVEN;

  private DecimalContext() {
  }
}
