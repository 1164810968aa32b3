package GalsaVex;

/** A name/value pair of an OAuth request (outgoing) or of a token response (incoming). */
public class Parameter {

  private final String name;
  private String value;
  private final boolean outgoing;

  public Parameter(String name, String value) {
    this(name, value, true);
  }

  public Parameter(String name, String value, boolean outgoing) {
    this.name = name;
    this.value = value;
    this.outgoing = outgoing;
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

  public boolean isOutgoing() {
    return outgoing;
  }
}
