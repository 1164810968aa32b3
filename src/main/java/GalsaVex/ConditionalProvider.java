/*
 * Chooses a data provider per call: select returns the fallback when one was supplied and
 * ConfigParser.matches accepts the connection, otherwise the primary.
 */
package GalsaVex;

public class ConditionalProvider implements ProviderSelector
{
  // fields
  private final DataProvider primary;
  private final DataProvider fallback;

  // constructor(s)

  protected ConditionalProvider(DataProvider primary) {
    // With no fallback, select always returns the primary.
    this(primary, null);
  }

  protected ConditionalProvider(DataProvider primary, DataProvider fallback) {
    this.primary = primary;
    this.fallback = fallback;
  }

  // methods

  @Override
  public DataProvider select(Database connection, JsonNode value) {
    // check for provider override
    if (this.fallback != null && ConfigParser.matches(connection))
      return this.fallback;
    return this.primary;
  }
}
