/*
 * Callback interface for XML parsing events, covering elements, attributes, text, comments,
 * entities, namespaces and the declaration, plus name/value properties, attribute pairs and
 * leveled error reports.
 */
package GalsaVex;

public interface XmlHandler
{
  public void onStartElement( String name );
  public void onCharacters( String ch );
  public void onAttribute( String localName, String uri, String value, boolean inherited );
  public void onEndElement( String name );
  public void onError( int level, String msg );
  public void onNamespaces( String namespaceName, String[] values );
  public void onComment( String comment );
  public void onEntity( String entityName );
  public void onText( String text );
  public void onProperty( String name, String value );
  public void onDeclaration( String xmlns, String version, String encoding, boolean standalone );
  public void onPair( String attrName, String attrValue );
}
