package GalsaVex;

/** Base of the value formats. */
public abstract class BaseFormat {
  protected BaseFormat() {
  }
}
