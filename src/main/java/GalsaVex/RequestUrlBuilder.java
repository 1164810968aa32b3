package GalsaVex;

/** Builds a WebHDFS URL: base URL, path, "op" and "user.name" (the User setting), then other parameters. */
class RequestUrlBuilder {

  private String op;
  private String user;
  private String baseUrl = "";
  private String path = "/";
  private String[] names = new String[0];
  private String[] values = new String[0];

  void setOperation(PathItem config, HdfsOps.Operation operation) throws AttributeException {
    this.op = operation.op;
    this.user = config.getSettings().get("user");
  }

  void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  void setPath(String path) {
    this.path = path;
  }

  void setParams(String[] names, String[] values) {
    this.names = names;
    this.values = values;
  }

  String build() {
    StringBuilder url = new StringBuilder(baseUrl);
    for (String part : StringUtil.split(PathNormalizer.normalize("/" + path), true, "/")) {
      url.append('/').append(StringUtil.percentEncode(part));
    }
    if (PathNormalizer.trim(path).isEmpty()) {
      url.append('/');
    }
    url.append("?op=").append(op);
    if (!StringUtil.isEmpty(user)) {
      url.append("&user.name=").append(StringUtil.urlEncode(user));
    }
    for (int i = 0; i < names.length; i++) {
      url.append('&').append(StringUtil.urlEncode(names[i])).append('=').append(StringUtil.urlEncode(values[i]));
    }
    return url.toString();
  }
}
