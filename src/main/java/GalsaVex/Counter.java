package GalsaVex;

/** Counts rows. */
public class Counter {
  private int count;

  public void increment() {
    count++;
  }

  public int getCount() {
    return count;
  }
}
