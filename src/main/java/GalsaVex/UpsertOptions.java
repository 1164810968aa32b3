package GalsaVex;

/** Options of one upsert run: its timeout (seconds) and the operation name traced for it. */
class UpsertOptions implements Cloneable {
  public int timeout;
  public String operation;

  public UpsertOptions copy() {
    try {
      return (UpsertOptions) clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
