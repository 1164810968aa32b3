package GalsaVex;

import java.util.List;

/** Finds whether a statement refers to a user-defined view. */
public class ViewChecker {

  private final boolean caseSensitive;

  public ViewChecker(boolean caseSensitive, boolean includeSubqueries) {
    this.caseSensitive = caseSensitive;
  }

  /** Whether the statement's table is one of the providers' views. */
  public boolean isDependent(List<ViewProvider> providers, SqlCommand command) throws Exception {
    TableName table = command.getTableName();
    for (ViewProvider provider : providers) {
      for (String view : provider.getTableNames("VIEWS")) {
        if (table != null && (caseSensitive ? view.equals(table.getName()) : view.equalsIgnoreCase(table.getName()))) {
          return true;
        }
      }
    }
    return false;
  }
}
