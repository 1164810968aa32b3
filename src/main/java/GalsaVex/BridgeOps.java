package GalsaVex;

/*
 * Operations on resources addressed by URL. Each operation reports its
 * error state through the trailing int[] argument.
 */

interface BridgeOps
{
  /**
   * Every operation reports failure through error[0] rather than by throwing.
   */
  void open(String url, boolean existing, int truncate, Handler progress, int[] error);
  void create(String url, boolean unique, Handler progress, int[] error);
  void attach(String url, Handler progress, int[] error);
  void close(String url, int[] error);

  void list(String url, String[] files, int[] error);
  void listen(String url, int interval, int timeout, Handler result,
      String[] payload, int[] error);

  void remove(String url, int[] error);

  int read(String url, long offset, int length, byte[] buffer, int[] error);
  void write(String url, byte[] buffer, long offset, int[] error);

  void moveTo(String source, String target, int flags, int[] error);

  void flush(String url, int[] error);
  void bind(Resource resource, boolean asHeader);
}
