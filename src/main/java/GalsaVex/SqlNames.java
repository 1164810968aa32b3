package GalsaVex;

/** Names with a meaning of their own in Access SQL. */
public final class SqlNames {
  private static final String RESERVED = ",SELECT,FROM,WHERE,GROUP,BY,HAVING,ORDER,AS,ON,JOIN,INNER,LEFT,RIGHT,OUTER,AND,OR,NOT,"
      + "NULL,IN,IS,LIKE,BETWEEN,DISTINCT,DISTINCTROW,TOP,UNION,ALL,INSERT,INTO,VALUES,UPDATE,SET,DELETE,CREATE,ALTER,DROP,TABLE,";

  private SqlNames() {
  }

  public static boolean isReserved(String name) {
    return name != null && RESERVED.contains("," + name.toUpperCase() + ",");
  }
}
