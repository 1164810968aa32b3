package GalsaVex;

/**
A custom tag that is used for setting a value.</BR>
It is registered under the "setc" tag names.
*/

public class SetTag extends XmlAttributeNode
{
// Static constants
	static final NameMap TAG = new NameMap( "setc", "rsb:setc", "api:setc", "arc:setc" );

// Data members
	private String tagName = null;

// Constructor
	public SetTag( XmlElement cExtag ) throws SetException
	{
		super( cExtag );

		// The tag name is the alias the template actually used.
		tagName = TAG.nameOf( cExtag );
	}
@Override
public String getName()
{
	return tagName;
}
/*
Returns the set value, or else the evaluated source, or else an empty string.
*/
@Override
protected String evaluateValue( ExecContext context ) throws AttributeException {
	String value = "";

	// A set value wins even when it is empty. The source is evaluated only when no value is set,
	// and the result is "" when neither exists.
	if ( this.value == null && source != null )
		value = source.evaluate();
	else if ( this.value != null )
		value = this.value;

	return value;
	}

}
