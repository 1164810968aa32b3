package GalsaVex;

import java.util.List;

/**
 * Forward cursor over connection-property definition rows. Fields: 0 name, 1 display name, 2 type,
 * 3 default, 4 choices (comma list), 5 description, 6 required ("true"/"false"), 7 category,
 * 8 visible, 9 sensitivity, 10 ordinal, 11 category ordinal, 12 hierarchy, 13 session property,
 * 14 ETC, 15 alias, 16 platform, 17 reserved, 18 user credential.
 */
public class PropertyDefinitionSet {
  private final List<String[]> rows;
  private int index = -1;

  public PropertyDefinitionSet(List<String[]> rows) {
    this.rows = rows;
  }

  public boolean next() {
    if (index < rows.size()) index++;
    return index < rows.size();
  }

  public String getString(int field) {
    String[] row = rows.get(index);
    return field < row.length && row[field] != null ? row[field] : "";
  }

  public boolean isRequired() {
    return "true".equalsIgnoreCase(getString(6));
  }

  public boolean isVisible() {
    return "true".equalsIgnoreCase(getString(8));
  }
}
