package GalsaVex;

/** Which pseudo columns a session may list: those its PseudoColumns setting names (Table.Column, * for any). */
public class AccessChecker {

  private final String setting;

  public AccessChecker(Database session) {
    this.setting = session.getSetting(ConnectionProperty.PseudoColumns);
  }

  public boolean isAccessible(String table, String column) {
    if (setting == null) {
      return false;
    }
    for (String entry : setting.split(",")) {
      String[] parts = entry.trim().split("\\.", 2);
      if (parts.length == 2 && (parts[0].equals("*") || parts[0].equalsIgnoreCase(table))
          && (parts[1].equals("*") || parts[1].equalsIgnoreCase(column))) {
        return true;
      }
    }
    return false;
  }
}
