package GalsaVex;

/** Builds a URL from its parts. */
public class AddressBuilder {

  private String scheme = "https";
  private String host = "";

  public AddressBuilder scheme(String scheme) {
    this.scheme = scheme;
    return this;
  }

  public AddressBuilder host(String host) {
    this.host = host;
    return this;
  }

  public AddressBuilder build() {
    return this;
  }

  @Override
  public String toString() {
    return scheme + "://" + host;
  }
}
