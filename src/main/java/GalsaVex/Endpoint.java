package GalsaVex;

class Endpoint {
  public String path = "", title = "", basePath = "", alias = "";

  public Endpoint() {
  }

  /**
   * Alias equals the path, so the endpoint matches by that one string.
   */
  public Endpoint(String _endPoint) {
    path = _endPoint;
    title = "";
    basePath = "";
    alias = _endPoint;
  }

  public Endpoint(String _title, String _path, String _basePath, String _alias) {
    path = _path;
    title = _title;
    basePath = _basePath;
    alias = _alias;
  }

  /**
   * Full path generation, joining basePath and path with a slash when basePath does not end with one
   */
  public String getFullPath() {
    String usePath = path;

    // For example, base "/api" and path "users" give "/api/users". Base "/api/" gives the same,
    // and an empty base returns the path alone.
    if(basePath.length() > 0 && !basePath.endsWith("/")) {
      usePath = "/"+usePath;
    }

    return basePath+usePath;
  }

  /**
   * s must not be null when neither alias nor path matches, since the last test calls a method on
   * it.
   */
  public boolean matches(String s) {
    return alias.equalsIgnoreCase(s) ||
        path.equalsIgnoreCase(s) ||
        s.equalsIgnoreCase(getFullPath());
  }
}
