package GalsaVex;

import java.util.Enumeration;

/**
 Custom tag registered under the "notexist" tag names. Takes the attributes
 'attr', 'action' and 'item'; 'attr' or 'item' must be given.
 */
class ItemAttributeTag extends CustomTag
	{
	// static members
	static final TagNames NOT_EXIST_TAG = new TagNames( "notexist", "rsb:notexist", "api:notexist", "arc:notexist", "notexists", "null" );

	// Data members
	private String tagName = null;

	// Constructor
	public ItemAttributeTag( TagContext cExtag )
		throws TemplateException
		{
		context = cExtag;
		// The tag name is the alias the template actually used, so error messages name that alias.
		tagName = NOT_EXIST_TAG.resolve( cExtag );
		target = null;

		Enumeration attrs = context.attributes.elements();
		while( attrs.hasMoreElements() )
			{
			TagAttribute nSta = (TagAttribute)attrs.nextElement();
			String sAttrName = nSta.getName();
			String sAttrVal = nSta.getValue();

			// Attribute names are matched ignoring case. Any unknown name rejects the whole tag.
			if( sAttrName.equalsIgnoreCase( "attr" ) )
				attribute = new TagExpression( sAttrVal, context );
			else if( sAttrName.equalsIgnoreCase( "action" ) )
				action = sAttrVal;
			else if( sAttrName.equalsIgnoreCase( "item" ) )
				item = new TagExpression( sAttrVal, context );
			else
				throw new TemplateException( tagName, "Unknown attribute " + sAttrName + ".", context );
			}

		callback = "null";

		// Either 'attr' or 'item' satisfies this check.
		if( attribute == null && item == null )
			throw new TemplateException( tagName, "Attribute 'attr' must be specified for " + tagName + "." , context );
		}

	// overriden abstract methods
	@Override
	public String getTagName()
		{
		return tagName;
		}
	}
