package GalsaVex;

/** A mail/MIME header: name and value. */
public class MimeHeader {

  private final String name;
  private String value;

  public MimeHeader(String name, String value) {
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
