package GalsaVex;

import java.util.List;

/** Keeps the rows a data change reported in the session's cache, under LastResultInfo. */
public class ResultPublisher {

  private final LocalCache cache;

  public ResultPublisher(LocalCache cache) {
    this.cache = cache;
  }

  /** The cache name the rows are kept under. */
  public String getMeta() {
    return "LastResultInfo";
  }

  public void publish(TableName table, String name, List<JsonNode> rows, int count) {
    cache.put(name, rows);
  }
}
