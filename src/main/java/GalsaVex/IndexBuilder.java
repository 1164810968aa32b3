package GalsaVex;

/** The definition of an index to create, over a Jackcess IndexBuilder. */
public class IndexBuilder {

  final com.healthmarketscience.jackcess.IndexBuilder builder;

  public IndexBuilder(String name) {
    this.builder = new com.healthmarketscience.jackcess.IndexBuilder(name);
  }

  public String getName() {
    return builder.getName();
  }

  public byte getType() {
    return builder.getType();
  }

  public int getIndexNumber() {
    return builder.getIndexNumber();
  }

  public IndexBuilder setPrimaryKey() {
    builder.setPrimaryKey();
    return this;
  }

  public IndexBuilder setUnique() {
    builder.setUnique();
    return this;
  }

  public IndexBuilder addColumn(boolean ascending, String name) {
    builder.addColumns(ascending, name);
    return this;
  }
}
