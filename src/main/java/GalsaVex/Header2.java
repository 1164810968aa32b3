package GalsaVex;

/** A mail/MIME header: name and value. */
public class Header2 {

  private final String name;
  private String value;

  public Header2(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
