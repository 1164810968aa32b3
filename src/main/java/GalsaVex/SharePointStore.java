package GalsaVex;

import java.io.InputStream;

/**
 * The SharePoint SOAP store: a path is "Library/folder/file.accdb" of the site (the siteurl input,
 * StorageBaseURL); a file is read whole through SharePointClient (Copy.asmx GetItem).
 */
class SharePointStore implements ConnectionHandle {

  private final ErrorHolder sink;
  private final SharePointClient client = new SharePointClient();

  SharePointStore(ConnectRequest request, ErrorHolder sink) throws AttributeException {
    this.sink = sink;
    if (StringUtil.isEmpty(request.getParam("siteurl"))) {
      throw ErrorFactory.configurationError("StorageBaseURL (the URL of the SharePoint site) is required for ConnectionType 'SharePoint SOAP'.");
    }
    SharePointConfig.configureConnection(request.getConfig(), client);
  }

  private String url(PathEntry entry) throws AttributeException {
    return client.getSiteUrl() + "/" + PathNormalizer.trim(PathNormalizer.normalize(entry.getPath()));
  }

  public InputFile getObject(PathEntry entry) throws AttributeException {
    return client.getItem(url(entry)) == null ? InputFile.notFound() : InputFile.file();
  }

  /** Downloads the file into the sink; a missing file is refused. */
  public void download(PathEntry entry) throws AttributeException {
    String url = url(entry);
    sink.start("GetItem " + url);
    byte[] data = client.getItem(url);
    if (data == null) {
      throw ErrorFactory.notFound(url, null);
    }
    try {
      sink.write(data, 0, data.length);
    } catch (java.io.IOException e) {
      throw ErrorFactory.wrap(e);
    }
  }

  public FileList getMetadata(PathEntry entry) throws AttributeException {
    throw ErrorFactory.notSupported();
  }

  public void clearAll() {
  }

  public FileInfo delete(PathEntry entry) throws AttributeException {
    throw ErrorFactory.deleteNotSupported();
  }

  public void putObject(PathEntry entry, InputStream data) throws AttributeException {
    throw ErrorFactory.writeNotSupported();
  }

  public void close() {
  }
}
