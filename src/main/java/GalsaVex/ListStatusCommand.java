package GalsaVex;

/** Lists a WebHDFS directory (op=LISTSTATUS). */
class ListStatusCommand {

  FileList execute(ConnectRequest config, String path, String baseUrl) throws AttributeException {
    RequestUrlBuilder url = new RequestUrlBuilder();
    url.setOperation(config.getConfig(), HdfsOps.Operation.LIST_STATUS);
    url.setBaseUrl(baseUrl);
    url.setPath(path);
    RequestSettings request = new RequestSettings(config.getSettings(), config.getConnectionContext());
    request.setUrl(url.build());
    ResponseBuffer body = new ResponseBuffer();
    HttpClientConnection connection = new HttpClientConnection(request);
    connection.setOutput(body);
    try {
      connection.execute("GET");
    } finally {
      connection.close();
    }
    JsonDocument json = PathNormalizer.parseJson(body.getText());
    FileList list = EntryListFactory.create(config);
    String base = path.endsWith("/") ? path : path + "/";
    String items = "/json/FileStatuses/FileStatus";
    json.seek(items);
    int n = json.count();
    for (int i = 1; i <= n; i++) {
      String name = value(json, items + "/[" + i + "]/pathSuffix");
      boolean dir = "DIRECTORY".equals(value(json, items + "/[" + i + "]/type"));
      long time = StringUtil.toLong(value(json, items + "/[" + i + "]/modificationTime"), -1);
      list.add(new PathEntry(config.getAuthType(), base + name + (dir ? "/" : ""), name, !dir, time));
    }
    return list;
  }

  private static String value(JsonDocument json, String path) {
    if (!json.hasPath(path)) {
      return null;
    }
    json.seek(path);
    return json.getValue();
  }
}
