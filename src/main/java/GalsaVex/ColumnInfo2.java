package GalsaVex;

/** One catalog. */
public class ColumnInfo2 {
  private final String name;
  private final String remarks;

  public ColumnInfo2(String name, String remarks) {
    this.name = name;
    this.remarks = remarks;
  }

  public String getName() { return name; }
  public String getRemarks() { return remarks; }
}
