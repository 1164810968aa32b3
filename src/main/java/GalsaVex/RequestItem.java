package GalsaVex;

/** The settings of one token request (the inputs of the call that sends it). */
public class RequestItem {

  private final JsonNode settings;

  public RequestItem(JsonNode settings) {
    this.settings = settings;
  }

  public JsonNode getSettings() {
    return settings;
  }

  public String getSetting(String name) throws AttributeException {
    return settings.get(name);
  }
}
