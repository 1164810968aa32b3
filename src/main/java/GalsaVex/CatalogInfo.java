package GalsaVex;

/** One catalog. */
public class CatalogInfo {
  private final String name;
  private final String remarks;

  public CatalogInfo(String name, String remarks) {
    this.name = name;
    this.remarks = remarks;
  }

  public String getName() { return name; }
  public String getRemarks() { return remarks; }
}
