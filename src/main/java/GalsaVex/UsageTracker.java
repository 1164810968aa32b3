package GalsaVex;

import java.util.LinkedHashMap;
import java.util.Map;

/** Records which resources a storage request used, such as reading a local file ("diskio"). */
public class UsageTracker {

  private final Map<String, String> uses = new LinkedHashMap<>();

  public static UsageTracker open(JsonNode settings) {
    return new UsageTracker();
  }

  /** Logs a failure to open the tracker on the session. */
  public static void report(DriverLogger log, Exception error) {
    if (log != null) {
      log.log(1, LogCategories.STORAGE, error);
    }
  }

  public void record(String resource, String use) {
    uses.put(resource, use);
  }
}
