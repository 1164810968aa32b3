package GalsaVex;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a JSON response: each object at the chosen paths ("/json/" the top object,
 * "/json/entries/" every element of the entries array) goes to the visitor as a PathItem whose
 * settings are the object's plain values; the page token, when asked for, is kept.
 */
public class JsonRequest {

  private final PathItem config;
  private PathVisitor visitor;
  private List<String> paths = new ArrayList<>();
  private String pageTokenPath;
  private String pageToken;
  private boolean recursive;

  public JsonRequest(PathItem config) {
    this.config = config;
  }

  public void setVisitor(PathVisitor visitor) {
    this.visitor = visitor;
  }

  public void setPaths(List<String> paths) {
    this.paths = new ArrayList<>(paths);
  }

  public void setItemsPath(String path) {
    this.paths = new ArrayList<>(List.of(path));
  }

  public void setPageTokenPath(String path) {
    this.pageTokenPath = path;
  }

  /** Whether the objects nested in an item are visited too (kept; items are read one level deep). */
  public void setRecursive(boolean recursive) {
    this.recursive = recursive;
  }

  public String getPageToken() {
    return pageToken;
  }

  public void parseInto(String json, String path) throws AttributeException {
    setItemsPath(path);
    parse(json);
  }

  public void parse(String json) throws AttributeException {
    JsonDocument doc = PathNormalizer.parseJson(json);
    for (String p : paths) {
      String path = p.replaceAll("/+$", "");
      if (doc.hasPath(path + "/[1]")) {
        doc.seek(path);
        int n = doc.count();
        for (int i = 1; i <= n; i++) {
          visit(doc, path + "/[" + i + "]");
        }
      } else if (doc.hasPath(path)) {
        visit(doc, path);
      }
    }
    pageToken = null;
    if (pageTokenPath != null && doc.hasPath(pageTokenPath)) {
      doc.seek(pageTokenPath);
      pageToken = doc.getValue();
    }
  }

  /** Hands the object at the path to the visitor with its plain (not object or array) values. */
  private void visit(JsonDocument doc, String path) throws AttributeException {
    doc.seek(path);
    List<String> names = new ArrayList<>();
    for (String name; (name = doc.getChildName(names.size())) != null; ) {
      names.add(name);
    }
    if (names.isEmpty()) {
      return;
    }
    Item item = new Item();
    for (String name : names) {
      String child = path + "/" + name;
      doc.seek(child);
      if (!doc.hasPath(child + "/[1]") && doc.getChildName(0) == null && !(doc.count() == 0)) {
        item.setValue(name, doc.getValue());
      }
    }
    visitor.accept(new ConnectionScope((Database) config.getObject("connection"), null).build(item, null));
  }
}
