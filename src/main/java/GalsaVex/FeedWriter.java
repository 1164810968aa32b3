package GalsaVex;

import java.io.OutputStream;

/**
 * Writes a feed (header and items) to a stream, for feed caching. The driver does not write
 * feeds: items are refused, and errors and the end of the feed add nothing.
 */
public class FeedWriter {

  public Item header;
  public OutputStream output;

  public void writeItem(ExecContext context, Item item) throws AttributeException {
    throw new AttributeException("rsb:cache", "Feed caching is not supported by this driver.");
  }

  public void writeError(ExecContext context, AttributeException error) {
  }

  public void finish(ExecContext context) {
  }
}
