/*
 * Script statement that sets an attribute on an item, sets an item's namespace, or copies one item
 * into another. The element constructor reads the item, attr, value, ns and copyfrom parameters
 * from the source element's attributes, while the other constructor takes them directly. Both pass
 * through init, which turns each parameter into a TagExpression and checks the allowed
 * combinations. At run time the instance execute wraps the static execute in the context's event
 * callbacks. The static execute resolves the target item and then applies the attribute, namespace
 * and copy steps in that order.
 */
package GalsaVex;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;

public class XmlAttributeNode implements ScriptEvent
{

   /**
    * These are the element names recognised as this setter; nameOf on the source supplies the name
    * used in error messages.
    */
   static final NameMap SETTING_NAMES = new NameMap( "set", "rsb:set", "api:set", "arc:set" );

   private String name = null;

   /**
    * Each expression stays null when its parameter is absent, and the static execute skips that
    * step on null.
    */
   private TagExpression attrExpr;
   private TagExpression itemExpr;
   private TagExpression copyFromExpr;
   private TagExpression nsExpr;

   protected XmlElement source;
   /**
    * Raw value text, parsed and evaluated on each run; null means the output of the child elements
    * is used instead.
    */
   protected String value;

   public XmlAttributeNode( XmlElement aSource ) throws SetException
   {
      String aName = null;
      String aAttr = null;
      String aValue = null;
      String aNs = null;
      String aCopyfrom = null;
      int nAttrsProcessed = 0;

      source = aSource;

      this.name = SETTING_NAMES.nameOf( source );

      Enumeration e = source.attributes.elements();
      while( e.hasMoreElements() )
      {
         XmlAttribute attr = (XmlAttribute)e.nextElement();
         String attrName = attr.getLocalName();
         String attrValue = attr.getValue();

         // Parameter names match by local name and are case-sensitive; any other attribute fails
         // construction.
         if( attrName.equals( "item" ) )
            aName = attrValue;
         else if( attrName.equals( "attr" ) )
            aAttr = attrValue;
         else if( attrName.equals( "value" ) )
            aValue = attrValue;
         else if( attrName.equals( "ns" ) )
            aNs = attrValue;
         else if( attrName.equals( "copyfrom" ) )
            aCopyfrom = attrValue;
         else
            throw new SetException( getName(), "Unknown attribute \"" + attrName + "\".", source );

         nAttrsProcessed++;
      }

      init( aName, aAttr, aValue, aNs, aCopyfrom );
   }

   public XmlAttributeNode( String aSetterName, String itemName, String attrName, String attrValue, String ns, String copyfrom ) throws SetException
   {
      // source stays null here, so when no value is given evaluateValue returns empty text instead
      // of running child elements.
      name = aSetterName;
      init( itemName, attrName, attrValue, ns, copyfrom );
   }

   private void init( String aName, String aAttr, String aValue, String aNs, String aCopyfrom ) throws SetException
   {
      if( aName != null )
         itemExpr = new TagExpression( aName, source );

      if( aAttr != null )
         attrExpr = new TagExpression( aAttr, source );

      if( aValue != null )
         value = aValue;

      if( aNs != null )
         nsExpr = new TagExpression( aNs, source );

      if( aCopyfrom != null )
         copyFromExpr = new TagExpression( aCopyfrom, source );

      // At least item or attr is required, and copyfrom is rejected together with attr because
      // copying only targets an item.
      if( attrExpr == null && itemExpr == null )
         throw new SetException( getName(), "The 'attr' or the 'item' parameter  must be specified.", source );

      if( copyFromExpr != null && attrExpr != null )
         throw new SetException( getName(), "You cannot copy an item into an attribute.", source );
   }

   public void execute( ExecContext aContext ) throws AttributeException
   {
      // Output mode is set only for nodes built from an element.
      if( source != null )
         aContext.setOutputMode( source.outputMode );

      // onEventDone runs whether or not execution fails; a failure is first reported through
      // onEventError and then rethrown.
      aContext.onEvent( this );
      try
      {
         execute( this, aContext );
      }
      catch( AttributeException re )
      {
         aContext.onEventError( this, re );
         throw re;
      }
      finally
      {
         aContext.onEventDone( this );
      }
   }

   public static void execute( XmlAttributeNode instance, ExecContext aContext ) throws AttributeException
   {
      Item item = null;
      // Without an item parameter, the target is the context's current output item.
      if( instance.itemExpr != null )
         item = aContext.getOrCreateItem( instance.itemExpr.evaluate( aContext ) );
      else
         item = aContext.currentOutputItem();

      String attrName = null;

      if( instance.attrExpr != null )
         attrName = instance.attrExpr.evaluate( aContext );

      if( attrName != null )
      {
         // The value is evaluated only when an attribute is being set.
         String attrValue = instance.evaluateValue( aContext );

         // an attr of the form "item.attr" names its own item
         int ndx = attrName.indexOf( '.' );
         // Example: item "a" with attr "b.c" is rejected. Attr "x.y.z" alone sets attribute "y.z"
         // on item "x", splitting at the first dot and creating the item if needed.
         if( instance.itemExpr != null && ndx != -1 )
            throw new SetException( instance.getName(), "You can either specify an item name using the item parameter or as part of the attr not both. Item parameter specified is " + instance.itemExpr.evaluate( aContext ) + " and attr parameter specified is " + attrName + ".", instance.source );

         if( ndx != -1 )
            aContext.getOrCreateItem( attrName.substring( 0, ndx ) ).setValue( attrName.substring( ndx + 1 ), attrValue );
         else
            item.setValue( attrName, attrValue );
      }

      // The namespace goes on the item resolved above, even when a dotted attr named some other
      // item.
      if( instance.nsExpr != null )
      {
         NamespaceParser ns = new NamespaceParser( instance.nsExpr.evaluate( aContext ) );
         if( ns != null )
            item.setNamespace( ns.prefix, ns.uri );
         else
            throw new SetException( instance.getName(), "Invalid namespace: " + instance.nsExpr.evaluate( aContext ), instance.source );
      }

      if( instance.copyFromExpr != null )
      {
         // copyfrom looks up an existing item without creating one, so a missing source item is an
         // error.
         Item itemToCopyFrom = aContext.findItem( instance.copyFromExpr.evaluate( aContext ) );
         if( itemToCopyFrom != null )
            item.copyFrom( itemToCopyFrom, true );
         else
            throw new SetException( instance.getName(), "The item " + instance.copyFromExpr.evaluate( aContext ) + " does not exist.", instance.source );
      }
   }

   protected String evaluateValue( ExecContext aContext ) throws AttributeException
   {
      String value = "";
      // A value parameter takes precedence; child output is used only for nodes that have a source
      // element.
      if( this.value == null && source != null )
      {
         // without a value parameter the value is the output of the child elements
         OutputStream originalStream = null;
         try
         {
            ByteArrayOutputStream outputStore = new ByteArrayOutputStream();
            originalStream = aContext.getResponseStream();
            // Redirecting the response stream captures what the children write; the finally block
            // restores the original stream even if a child throws.
            aContext.setResponseStream( outputStore );

            Enumeration e = source.getChildren().elements();
            while( e.hasMoreElements() )
            {
               XmlElement xe = (XmlElement)e.nextElement();
               ScriptEvent es = (ScriptEvent)xe.statement;
               // Children without a statement are skipped.
               if( es != null )
                  es.execute( aContext );
            }

            value = StringUtil.bytesToString( outputStore.toByteArray() );
         }
         finally
         {
            aContext.setResponseStream( originalStream );
         }
      }
      else if( this.value != null )
         value = new TagExpression( this.value, source ).evaluate( aContext );

      return value;
   }

   public String getName()
   {
      return this.name;
   }
}
