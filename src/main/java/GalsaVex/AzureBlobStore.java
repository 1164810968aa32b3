package GalsaVex;

import java.io.InputStream;

/**
 * The Azure Blob Storage store: a path is "container/folder/blob"; stat is a HEAD (or a one-item
 * listing for a virtual folder), download a GET into the sink. The client is AzureBlobConnection;
 * StorageBaseURL, when set, is its endpoint (such as an emulator's http://127.0.0.1:10000/devstoreaccount1).
 */
class AzureBlobStore implements ConnectionHandle {

  private final ConnectRequest config;
  private final ErrorHolder sink;
  private final AzureBlobConnection client;

  AzureBlobStore(ConnectRequest request, ErrorHolder sink) throws AttributeException {
    this.config = request;
    this.sink = sink;
    this.client = new AzureBlobConnection(request);
    String base = request.getParam("StorageBaseURL");
    if (!StringUtil.isEmpty(base)) {
      client.getProperty("Endpoint=" + base);
    }
  }

  /** Sets the container of the path and returns the blob name within it ("" for the container). */
  private String blob(PathEntry entry) {
    String path = PathNormalizer.trim(PathNormalizer.normalize(StringUtil.nvl(entry.getPath(), "")));
    int slash = path.indexOf('/');
    client.setContainer(slash < 0 ? path : path.substring(0, slash));
    return slash < 0 ? "" : path.substring(slash + 1);
  }

  public InputFile getObject(PathEntry entry) throws AttributeException {
    String blob = blob(entry);
    try {
      if (blob.isEmpty()) {
        client.list(null, "/", 1);
        return InputFile.directory();
      }
      if (client.exists(blob)) {
        return InputFile.file();
      }
      return client.list(blob + "/", "/", 1).isEmpty() ? InputFile.notFound() : InputFile.directory();
    } catch (AttributeException e) {
      client.handleError(entry.getPath(), e);
      throw e;
    }
  }

  /** Downloads the blob; a missing path or a folder is refused before the download. */
  public void download(PathEntry entry) throws AttributeException {
    InputFile stat = getObject(entry);
    if (!stat.exists()) {
      throw ErrorFactory.notFound(entry.getPath(), null);
    }
    if (!stat.isFile()) {
      throw ErrorFactory.notAFile(entry.getPath(), null);
    }
    sink.start("GET " + entry.getPath());
    try {
      client.download(blob(entry), sink);
    } catch (AttributeException e) {
      client.handleError(entry.getPath(), e);
      throw e;
    }
  }

  public FileList getMetadata(PathEntry entry) throws AttributeException {
    String blob = blob(entry);
    String container = client.getContainer();
    FileList list = EntryListFactory.create(config);
    try {
      for (String[] item : client.list(blob.isEmpty() ? null : blob + "/", "/", 0)) {
        boolean file = item[1].equals("file");
        String name = item[0].replaceAll("/+$", "");
        long modified = item[2] == null ? -1 : java.time.ZonedDateTime.parse(item[2], java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
        list.add(new PathEntry(config.getAuthType(), container + "/" + item[0], name.substring(name.lastIndexOf('/') + 1), file, modified));
      }
    } catch (AttributeException e) {
      client.handleError(entry.getPath(), e);
      throw e;
    }
    return list;
  }

  public void clearAll() {
  }

  public FileInfo delete(PathEntry entry) {
    try {
      client.delete(blob(entry));
      return FileInfo.success();
    } catch (Exception e) {
      return FileInfo.failure(e);
    }
  }

  public void putObject(PathEntry entry, InputStream data) throws AttributeException {
    boolean[] stored = new boolean[1];
    client.writeBytes(StringUtil.readBytes(data), blob(entry), null, null, stored);
  }

  public void close() {
  }
}
