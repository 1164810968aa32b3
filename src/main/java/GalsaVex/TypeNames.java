package GalsaVex;

/** Data type names as DDL writes them. */
final class TypeNames {
  private TypeNames() {
  }

  /** The type with its size and scale, e.g. VARCHAR(50) or DECIMAL(10,2). */
  static String format(String typeName, String size, String scale) {
    if (StringUtil.isEmpty(size)) return typeName;
    return typeName + "(" + size + (StringUtil.isEmpty(scale) ? "" : "," + scale) + ")";
  }
}
