package GalsaVex;

import java.util.HashMap;

/** Metric values by number; an unknown metric is 0. */
public class MetricTable {
  private final HashMap<Integer, Float> values = new HashMap<Integer, Float>();

  public void put(Integer metric, float value) {
    values.put(metric, value);
  }

  public float lookup(Integer metric) {
    Float v = values.get(metric);
    return v == null ? 0f : v;
  }
}
