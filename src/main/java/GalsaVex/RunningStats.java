package GalsaVex;

/** Count, mean and extremes of a series of values. */
public class RunningStats {
  private long count;
  private double mean, min, max;

  public void reset() {
    count = 0;
    mean = min = max = 0;
  }
}
