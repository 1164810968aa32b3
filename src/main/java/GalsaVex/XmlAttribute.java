/*
 * Holds one XML attribute as local name, namespace URI, prefix and value. Equality and hashing use
 * the namespace URI and local name. Name matching by string uses the prefix only when the queried
 * name is qualified, and toString renders the prefix:name="value" form.
 */
package GalsaVex;

public class XmlAttribute extends XmlNode
{
  String    localName;
  String    namespaceUri;
  String    prefix;
  String    value;


  public XmlAttribute( String localName, String namespaceUri, String prefix, String value )
  {
    this.localName = localName;
    this.namespaceUri = namespaceUri;
    this.prefix = prefix;
    this.value = value;
  }


  /**
   * Empty strings rather than nulls, so toString, equals and matchesName can call methods on every
   * field.
   */
  public XmlAttribute()
  {
    localName = "";
    namespaceUri = "";
    prefix = "";
    value = "";
  }

  public String getLocalName()
  {
    return localName;
  }

  public String getPrefix()
  {
    return prefix;
  }

  public String getValue()
  {
    return value;
  }


  /**
   * A colon after the first character means a qualified name. For example, with prefix "xs" and
   * local name "type", the name "xs:type" matches and "xsd:type" does not. A name starting with
   * ':' is compared with the local name alone.
   */
  public boolean matchesName( String name )
  {
    if ( name.indexOf( ':' ) > 0 )
    {
      return name.equals( prefix + ":" + localName );
    }
    else
    {
      return name.equals( localName );
    }
  }


  @Override
  public boolean equals( Object obj )
  {
    // Comparing against a String goes through matchesName, so an attribute can equal its own
    // qualified or unqualified name.
    if ( obj instanceof String )
    {
      return matchesName( (String) obj );
    }
    else if ( obj instanceof XmlAttribute )
    {
      XmlAttribute that = (XmlAttribute) obj;
      // The prefix is ignored here, so a:x and b:x with the same namespace URI are equal.
      return namespaceUri.equals( that.namespaceUri ) &&
             localName.equals( that.localName );
    }
    else
    {
      return super.equals( obj );
    }
  }


  @Override
  public int hashCode()
  {
    // Uses the namespace and local name, the same fields that equals compares.
    return java.util.Objects.hash( namespaceUri, localName );
  }


  @Override
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    if ( prefix.length() > 0 )
    {
      buf.append( prefix + ":" );
    }

    // A value containing a double quote is wrapped in single quotes. For example, id with value
    // a"b renders as id='a"b'.
    int quoteChar = '"';
    if ( value.indexOf( '"' ) >= 0 )
    {
      quoteChar = '\'';
    }

    buf.append( localName + "=" + (char) quoteChar + value + (char) quoteChar );
    return buf.toString();
  }


  @Override
  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
