package GalsaVex;

import java.net.URI;

/** The host (and port, when one is given) of a URL. */
public class HostResolver {

  private final String url;

  public HostResolver(String url) {
    this.url = url;
  }

  public String resolveHost() throws AttributeException {
    URI uri = URI.create(url.trim());
    if (uri.getHost() == null) {
      throw ErrorFactory.configurationError("The URL '" + url + "' has no host.");
    }
    return uri.getHost() + (uri.getPort() < 0 ? "" : ":" + uri.getPort());
  }
}
