/*
 * Lists the entries under a path of a hierarchical storage file system by sending paged GET list
 * requests and turning each returned JSON path record into a PathEntry. listPaths builds each
 * request URL from the configured domain and file system and follows the continuation response
 * header until a page has none. It hands each response to a JsonRequest with this lister
 * registered as visitor, so accept receives the parsed items and appends to the shared entries
 * list. Names are made relative by cutting off basePath, and timestamps pass through parseTime.
 */
package GalsaVex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class Gen2PathLister
    implements PathVisitor
{
  private final StorageClient client;
  private final ConnectRequest config;
  private FileList entries;
  private final String basePath;

  public Gen2PathLister(StorageClient client, ConnectRequest config, String basePath)
  {
    this.client = client;
    this.config = config;
    this.basePath = basePath;
  }

  public FileList listPaths(String path)
      throws AttributeException
  {
    // A fresh list on each call; accept appends to this field, so entries from an earlier call
    // never carry over.
    this.entries = EntryListFactory.create(this.config);

    String continuation = null;
    String fileSystem = UrlUtils.valueOrDefault(this.config.getProperty("ADLGen2FileSystem"), "");
    do
    {
      String url = this.config.getProperty("ADLGen2Domain") + "/" + fileSystem + buildListQuery(path, continuation, StringUtil.toBoolean(this.config.getParam("IncludeSubDirectories"), false));
      String response = this.client.send(this.config, "GET", url, null);

      // Cleared before the headers are read, so the loop ends on the first page that returns no
      // continuation header.
      continuation = null;
      Hashtable headers = this.client.getHeaders();
      if ((headers != null) && (headers.containsKey("x-ms-continuation")))
      {
        continuation = (String)headers.get("x-ms-continuation");
      }

      JsonRequest request = new JsonRequest(this.config.getConfig());
      request.setVisitor(this);
      request.parseInto(response, "/json/paths/");
    }
    while (continuation != null);

    // A single file entry matching the requested path means the path is a file, not a directory
    if ((this.entries.size() == 1) && (!((PathEntry)this.entries.get(0)).isDirectory()) && (StringUtil.namesEqual(((PathEntry)this.entries.get(0)).getName(), path)))
    {
      return EntryListFactory.create(this.config);
    }

    return this.entries;
  }

  private String buildListQuery(String path, String continuation, boolean recursive)
  {
    // The root "/" is sent with no directory parameter, so the listing covers the whole file
    // system.
    if (path.equals("/"))
    {
      path = "";
    }
    List list = new ArrayList();

    list.add(new QueryParam("recursive", StringUtil.formatBoolean(recursive).toLowerCase()));
    list.add(new QueryParam("resource", "filesystem"));
    list.add(new QueryParam("timeout", "901"));
    // With both a path and a continuation, the directory is encoded the same way as on the first
    // request.
    if ((!StringUtil.isEmpty(path)) && (!StringUtil.isEmpty(continuation)))
    {
      list.add(new QueryParam("continuation", continuation));
      list.add(new QueryParam("directory", UrlUtils.encodePath(path)));
    }
    else if (!StringUtil.isEmpty(path))
    {
      list.add(new QueryParam("directory", UrlUtils.encodePath(path)));
    }
    else if (!StringUtil.isEmpty(continuation))
    {
      list.add(new QueryParam("continuation", continuation));
    }

    return "?" + ConfigParser.buildQuery(list, false, false, false);
  }

  @Override
  public void accept(PathItem item)
      throws AttributeException
  {
    JsonNode node = item.getSettings();

    boolean isDirectory = StringUtil.toBoolean(node.get("isDirectory"), false);
    // Cuts basePath.length() characters off the front of the name. With basePath "data/" and name
    // "data/a/b.txt", the remainder "a/b.txt" is normalized and its last "/"-separated part,
    // "b.txt", becomes the leaf.
    String path = PathNormalizer.normalize(node.get("name").substring(this.basePath.length()));
    String[] parts = StringUtil.split(path, true, "/");
    String leaf = parts[(parts.length - 1)];
    long modified = parseTime(node.get("lastmodified"));
    long created = parseTime(node.get("creationtime"));

    // Directories get a trailing "/" on their path, and the fourth argument is true only for
    // files.
    this.entries.add(new PathEntry(this.config.getAuthType(), path + (isDirectory ? "/" : ""), leaf, !isDirectory, modified, created));
  }

  private long parseTime(String value)
      throws AttributeException
  {
    try
    {
      // Empty timestamps map to -1; any parse failure is rethrown through ErrorFactory.wrap.
      return StringUtil.isEmpty(value) ? -1L : ColorData.parse(value).toMillis();
    }
    catch (Exception e)
    {
      throw ErrorFactory.wrap(e);
    }
  }
}
