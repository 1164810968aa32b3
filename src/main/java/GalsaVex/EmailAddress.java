/*
 * Holds an email address with a display name, a description and an integer type. format renders
 * the address for a header, and equality uses only the address and the type.
 */
package GalsaVex;

public class EmailAddress extends BaseAddress
{
  private String displayName = "";
  private String address = "";
  private String description = "";
  private int type = 0;

  public EmailAddress()
  {
    this("", "", "", 0);
  }

  public EmailAddress(String displayName, String address, String description, int type)
  {
    this.displayName = displayName;
    this.address = address;
    this.description = description;
    this.type = type;
  }

  public String getAddress()
  {
    return this.address;
  }

  public String getDescription()
  {
    return this.description;
  }

  public int getType()
  {
    return this.type;
  }

  public void setType(int value)
  {
    this.type = value;
  }

  public String format()
  {
    // A display name N with address A gives "\"N\" <A>", with the name quoted and the address in
    // angle brackets; an empty display name gives the bare address.
    if (this.displayName.length() > 0) {
      return "\"" + this.displayName + "\" <" + this.address + ">";
    }

    return this.address;
  }

  @Override
  public boolean equals(Object obj)
  {
    if ((obj instanceof EmailAddress)) {
      EmailAddress other = (EmailAddress)obj;
      // Display name and description are ignored, so two instances that differ only in those
      // fields are equal; hashCode mixes the same two fields, so it stays consistent with equals.
      return (this.address.equals(other.getAddress())) && (this.type == other.getType());
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    return 31 * (this.address == null ? 0 : this.address.hashCode()) + this.type;
  }

  @Override
  public Object clone()
      throws CloneNotSupportedException
  {
    return super.clone();
  }
}
