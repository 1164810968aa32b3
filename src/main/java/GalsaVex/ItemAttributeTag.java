package GalsaVex;

import java.util.Enumeration;

/**
 Custom tag registered under the "notexist" tag names. Takes the attributes
 'attr', 'action' and 'item'; 'attr' or 'item' must be given.
 */
class ItemAttributeTag extends CustomTag
	{
	// static members
	static final NameMap NOT_EXIST_TAG = new NameMap( "notexist", "rsb:notexist", "api:notexist", "arc:notexist", "notexists", "null" );

	// Data members
	private String tagName = null;

	// Constructor
	public ItemAttributeTag( XmlElement cExtag )
		throws SetException
		{
		context = cExtag;
		// The tag name is the alias the template actually used, so error messages name that alias.
		tagName = NOT_EXIST_TAG.nameOf( cExtag );
		target = null;

		Enumeration attrs = context.attributes.elements();
		while( attrs.hasMoreElements() )
			{
			XmlAttribute nSta = (XmlAttribute)attrs.nextElement();
			String sAttrName = nSta.getLocalName();
			String sAttrVal = nSta.getValue();

			// Attribute names are matched ignoring case. Any unknown name rejects the whole tag.
			if( sAttrName.equalsIgnoreCase( "attr" ) )
				attribute = new TagExpression( sAttrVal, context );
			else if( sAttrName.equalsIgnoreCase( "action" ) )
				action = sAttrVal;
			else if( sAttrName.equalsIgnoreCase( "item" ) )
				item = new TagExpression( sAttrVal, context );
			else
				throw new SetException( tagName, "Unknown attribute " + sAttrName + ".", context );
			}

		callback = "null";

		// Either 'attr' or 'item' satisfies this check.
		if( attribute == null && item == null )
			throw new SetException( tagName, "Attribute 'attr' must be specified for " + tagName + "." , context );
		}

	// overriden abstract methods
	@Override
	public String getTagName()
		{
		return tagName;
		}
	}
