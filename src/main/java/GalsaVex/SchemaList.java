package GalsaVex;

import java.util.ArrayList;
import java.util.Arrays;

/** Schemas of catalogs, found by catalog and schema name. */
public class SchemaList extends ArrayList<SchemaInfo> {

  public SchemaList(SchemaInfo[] schemas) {
    if (schemas != null) {
      addAll(Arrays.asList(schemas));
    }
  }

  public int indexOf(String catalog, String schema) {
    for (int i = 0; i < size(); i++) {
      if (StringUtil.equalsIgnoreCase(get(i).getCatalogName(), catalog) && StringUtil.equalsIgnoreCase(get(i).getSchemaName(), schema)) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public SchemaInfo[] toArray() {
    return toArray(new SchemaInfo[0]);
  }
}
