package GalsaVex;

import java.io.InputStream;

/**
 * The Dropbox store: stat by listing the parent folder (DropboxFileLister), download through
 * files/download into the sink, delete through files/delete_v2, upload through ChunkedUploader.
 * Paths are Dropbox paths ("/folder/shop.accdb"), matched without case as Dropbox does.
 */
class DropboxConnection implements ConnectionHandle {

  private final ConnectRequest config;
  private final ErrorHolder sink;
  private HttpClientConnection connection;

  DropboxConnection(ConnectRequest request, ErrorHolder sink) {
    this.config = request;
    this.sink = sink;
  }

  public InputFile getObject(PathEntry entry) throws AttributeException {
    String path = PathNormalizer.trim(PathNormalizer.normalize(entry.getPath()));
    if (path.isEmpty()) {
      return InputFile.directory();
    }
    String parent = path.contains("/") ? path.substring(0, path.lastIndexOf('/')) : "";
    for (Object o : new DropboxFileLister().list(config, parent)) {
      PathEntry e = (PathEntry) o;
      if (PathNormalizer.trim(e.getPath()).equalsIgnoreCase(path)) {
        return e.isFile() ? InputFile.file() : InputFile.directory();
      }
    }
    return InputFile.notFound();
  }

  /** Downloads the file; a path that is not a file is refused before the download. */
  public void download(PathEntry entry) throws AttributeException {
    String path = "/" + PathNormalizer.trim(PathNormalizer.normalize(entry.getPath()));
    InputFile stat = getObject(entry);
    if (!stat.exists()) {
      throw ErrorFactory.notFound(path, null);
    }
    if (!stat.isFile()) {
      throw ErrorFactory.notAFile(path, null);
    }
    JsonBuilder arg = new JsonBuilder();
    arg.put("/json/path", path, JsonType.STRING);
    RequestSettings request = DropboxRequests.createRequest(config, false);
    request.setUrl("https://content.dropboxapi.com/2/files/download");
    request.addHeader("Dropbox-API-Arg", arg.toString());
    connection = new HttpClientConnection(request);
    connection.setOutput(sink);
    sink.start(request.describe("POST"));
    try {
      connection.execute("POST");
    } catch (AuthException ex) {
      throw ErrorTranslator.translate(path, ex);
    }
  }

  public FileList getMetadata(PathEntry entry) throws AttributeException {
    return new DropboxFileLister().list(config, entry.getPath());
  }

  public void clearAll() {
    if (connection != null) {
      connection.clear();
    }
  }

  public FileInfo delete(PathEntry entry) {
    String path = "/" + PathNormalizer.trim(PathNormalizer.normalize(entry.getPath()));
    try {
      JsonBuilder body = new JsonBuilder();
      body.put("/json/path", path, JsonType.STRING);
      RequestSettings request = DropboxRequests.createRequest(config, false);
      request.setUrl("https://api.dropboxapi.com/2/files/delete_v2");
      request.setContentType("application/json");
      connection = new HttpClientConnection(request);
      connection.setBody(body.toString());
      connection.execute("POST");
      return FileInfo.success();
    } catch (AuthException ex) {
      return FileInfo.failure(ErrorTranslator.translate(path, ex));
    } catch (Exception ex) {
      return FileInfo.failure(ex);
    }
  }

  public void putObject(PathEntry entry, InputStream data) throws AttributeException {
    new ChunkedUploader(config).upload("/" + PathNormalizer.trim(PathNormalizer.normalize(entry.getPath())), data);
  }

  public void close() {
    clearAll();
  }
}
