package GalsaVex;

import java.util.ArrayList;
import java.util.Arrays;

/** Catalogs, found by name. */
public class CatalogList extends ArrayList<CatalogInfo> {

  public CatalogList() {
  }

  public CatalogList(CatalogInfo[] catalogs) {
    if (catalogs != null) {
      addAll(Arrays.asList(catalogs));
    }
  }

  public int indexOf(String name) {
    for (int i = 0; i < size(); i++) {
      if (get(i).getName().equalsIgnoreCase(name)) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public CatalogInfo[] toArray() {
    return toArray(new CatalogInfo[0]);
  }
}
