package GalsaVex;

/** Two positions and a mode. */
public class PairBase {
  protected Object first;
  protected Object second;
  private int mode;

  public PairBase(Object first, Object second) {
    this.first = first;
    this.second = second;
  }

  public Object getFirst() { return first; }
  public Object getSecond() { return second; }
  public int getMode() { return mode; }

  public void setMode(int mode) {
    this.mode = mode;
  }
}
