package GalsaVex;

/** Chooses the data provider for a session and value. */
public interface ProviderSelector {

  DataProvider select(Database connection, JsonNode value);
}
