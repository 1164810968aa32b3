package GalsaVex;

/** The clause an expression stands in. */
public enum ClauseType {
  SelectListItem, Where, Grouping, Having, OrderBy, MERGE_UPDATE, MERGE_INSERT, MERGE_DELETE;

  /** The clause as SQL names it. */
  public String text() {
    switch (this) {
      case SelectListItem: return "select list";
      case Grouping: return "GROUP BY";
      case OrderBy: return "ORDER BY";
      default: return name().toUpperCase().replace('_', ' ');
    }
  }
}
