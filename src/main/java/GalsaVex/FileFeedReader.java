package GalsaVex;

/**
 * Reads a cached feed file. The driver writes no feed caches (FeedWriter), so there is none to
 * read: reading is refused.
 */
public class FileFeedReader implements FileReader {

  private final String uri;

  public FileFeedReader(String uri) {
    this.uri = uri;
  }

  @Override
  public void read(ExecContext context, boolean headersOnly) throws AttributeException {
    throw new AttributeException("rsb:cache", "Cannot read the feed cache " + uri + ": feed caching is not supported by this driver.");
  }
}
