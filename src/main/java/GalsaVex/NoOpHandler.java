package GalsaVex;

/**
 * ValueFiller that does nothing.
 */
public class NoOpHandler implements ValueFiller {

  /**
   * Shared singleton; the constructor is private, so use INSTANCE.
   */
  public static final NoOpHandler INSTANCE = new NoOpHandler();

  @Override
  public boolean hasMore() {
    // Reports no more values, so callers stop before calling fillValue.
    return false;
  }

  private NoOpHandler() {}

  @Override
  public void fillValue(
      final ValueWriter suggester,
      final byte[] guidBytes,
      final Object old,
      final boolean[] destValue) {}
}
