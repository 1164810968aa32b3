package GalsaVex;

import java.io.InputStream;

/**
 * The Azure Data Lake Storage Gen2 store (abfs:// over http, abfss:// over https): a path of the
 * filesystem is read at ADLGen2Domain/filesystem/path (StorageBaseURL moves the host); stat is a
 * HEAD, download a GET into the sink, listing Gen2PathLister.
 */
class Gen2Store implements ConnectionHandle {

  private final ConnectRequest config;
  private final ErrorHolder sink;
  private final StorageClient client = new StorageClient();

  Gen2Store(ConnectRequest request, ErrorHolder sink) {
    this.config = request;
    this.sink = sink;
  }

  private String url(PathEntry entry) {
    String path = PathNormalizer.trim(PathNormalizer.normalize(StringUtil.nvl(entry.getPath(), "")));
    return config.getProperty("ADLGen2Domain") + "/" + config.getProperty("ADLGen2FileSystem") + (path.isEmpty() ? "" : "/" + UrlUtils.encodePath(path));
  }

  public InputFile getObject(PathEntry entry) throws AttributeException {
    try {
      client.sendBody(config, "HEAD", url(entry), null, null);
    } catch (AuthException e) {
      if ("404".equals(e.getStatusCode())) {
        return InputFile.notFound();
      }
      if ("403".equals(e.getStatusCode()) || "401".equals(e.getStatusCode())) {
        throw new AuthException(ErrorFactory.ACCESS_DENIED, e.getStatusCode(), "Azure Data Lake Storage Gen2 refused the request for '" + entry.getPath()
            + "': check AzureStorageAccount and AzureAccessKey or AzureSharedAccessSignature. " + e.getMessage(), e);
      }
      throw e;
    }
    return "directory".equalsIgnoreCase((String) client.getHeaders().get("x-ms-resource-type")) ? InputFile.directory() : InputFile.file();
  }

  /** Downloads the file; a missing path or a directory is refused before the download. */
  public void download(PathEntry entry) throws AttributeException {
    InputFile stat = getObject(entry);
    if (!stat.exists()) {
      throw ErrorFactory.notFound(entry.getPath(), null);
    }
    if (!stat.isFile()) {
      throw ErrorFactory.notAFile(entry.getPath(), null);
    }
    client.download(config, sink, "GET", url(entry), null);
  }

  public FileList getMetadata(PathEntry entry) throws AttributeException {
    return new Gen2PathLister(client, config, "").listPaths(PathNormalizer.trim(StringUtil.nvl(entry.getPath(), "/")));
  }

  public void clearAll() {
    client.close();
  }

  public FileInfo delete(PathEntry entry) {
    try {
      client.send(config, "DELETE", url(entry), null);
      return FileInfo.success();
    } catch (Exception e) {
      return FileInfo.failure(e);
    }
  }

  public void putObject(PathEntry entry, InputStream data) throws AttributeException {
    throw ErrorFactory.writeNotSupported();
  }

  public void close() {
    client.close();
  }
}
