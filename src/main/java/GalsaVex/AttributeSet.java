package GalsaVex;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds attributes, each a name mapped to a Vector of string values.
 *
 */
public class AttributeSet
{
	/**
	 * Keys are stored names; each value is a Vector of strings, which may hold "" placeholders
	 * left by indexed writes past the end.
	 */
	private HashMap attributes = new java.util.LinkedHashMap();
	private Vector prefixes = null;
	private boolean caseSensitive = false;

	public AttributeSet( boolean caseSensitive )
	{
		this.caseSensitive = caseSensitive;
	}

	public static AttributeSet copy( AttributeSet rhs ) throws AttributeException
	{
		if ( rhs == null )
			return null;

		AttributeSet lhs = new AttributeSet( rhs.isCaseSensitive() );
		Enumeration e = NameUtil.keys( rhs.attributes );
		while ( e.hasMoreElements() )
		{
			String attrName = (String) e.nextElement();
			// Each value Vector is copied, so adding or removing values in the copy does not
			// change rhs. The strings themselves are shared.
			Vector values = new Vector( (Vector) rhs.attributes.get( attrName ) );
			lhs.replaceValues( attrName, values );
		}

		return lhs;
	}

	public void mergeFrom( AttributeSet rhs ) throws AttributeException
	{
		if ( rhs == null )
			return;

		Enumeration e = NameUtil.keys( rhs.attributes );
		while ( e.hasMoreElements() )
		{
			String rhsAttrName = (String) e.nextElement();
			Vector values = new Vector( (Vector) rhs.attributes.get( rhsAttrName ) );
			// With equal case-sensitivity the whole Vector is taken over. Otherwise each value
			// goes through setValue as name#n so the name is parsed under this set's rules. For
			// example, "a" = [x, y] becomes a#1 = x and a#2 = y. Because fromEncoded is true,
			// names that fail to parse are skipped instead of throwing.
			if ( rhs.isCaseSensitive() == this.isCaseSensitive() )
				this.replaceValues( rhsAttrName, values );
			else
			{
				// Can't replace if case-sensitivity is different
				for ( int iValue = 0; iValue < values.size(); iValue++ )
					this.setValue( rhsAttrName + "#" + ( iValue + 1 ), (String) values.elementAt( iValue ), true );
			}
		}
	}

	public boolean isCaseSensitive()
	{
		return this.caseSensitive;
	}

	public void setCaseSensitive( boolean value ) throws AttributeException
	{
		// Only a switch to case-insensitive is refused once attributes exist. Switching to
		// case-sensitive is always allowed.
		if ( !value && this.attributes.size() > 0 )
			throw new AttributeException( "RSBItem", "An item that already has attributes cannot be changed from case-sensitive to case-insensitive." );
		this.caseSensitive = value;
	}

	public HashMap getAttributes()
	{
		// Returns the live map, so changes made by the caller change this set.
		return this.attributes;
	}

	public void setAttributes( HashMap value )
	{
		this.attributes = value;
	}

	public Vector getPrefixes()
	{
		if ( this.prefixes == null )
			this.prefixes = new Vector();
		return this.prefixes;
	}

	public void setPrefixes( Vector value )
	{
		this.prefixes = value;
	}

	// Puts the names of all attributes matching the filter into target, each
	// mapped to an empty string.
	public void collectMatching( ItemFilter filter, HashMap target, boolean nameFormats )
	{
		Enumeration e = NameUtil.keys( attributes );
		while ( e.hasMoreElements() )
		{
			boolean match = false;
			boolean nameMatch = false;
			boolean valueMatch = false;

			String intName = (String) e.nextElement();
			String ns = "";
			String attrName = "";

			// "ns:a" splits into namespace "ns" and name "a". In "a@x:y" the colon follows the
			// '@', so the whole key is the name and the namespace is "".
			int c = intName.indexOf( ':' );
			if ( c != -1 )
			{
				// A colon after an '@' does not separate a namespace
				int timeColon = intName.indexOf( '@' );
				if ( timeColon >= 0 && c > timeColon )
					c = -1;
			}

			if ( c == -1 )
				attrName = intName;
			else
			{
				ns = intName.substring( 0, c );
				attrName = intName.substring( c + 1 );
			}

			if ( filter.namespace != null )
			{
				if ( Wildcard.matches( ns, filter.namespace ) )
					nameMatch = true;
			}
			else
			{
				if ( ns.equals( "" ) )
					nameMatch = true;

				// If "*" was used as the name and the feature is enabled, select all columns, instead of just those with no namespace
				if ( OutputOptions.isEnabled( 5 ) && "*".equals( filter.attrName ) )
					nameMatch = true;
			}

			if ( filter.attrName != null )
			{
				if ( filter.wildcard )
				{
					if ( Wildcard.matches( attrName, filter.attrName ) )
						valueMatch = true;
				}
				else
				{
					if ( filter.attrName.equals( attrName ) )
						valueMatch = true;
				}
			}

			// Both the namespace and the name must match. A null filter.attrName never matches.
			match = nameMatch && valueMatch;

			if ( match )
			{
				Vector values = (Vector) this.attributes.get( intName );
				// An indexed filter with index -1 yields one entry per value. For example, "a" =
				// [x, y] adds "a#1" and "a#2".
				if ( filter.indexed && filter.index == -1 )
				{
					// Add a name for every value to the target collection
					for ( int i = 0; i < values.size(); i++ )
						target.put( intName + "#" + ( i + 1 ), "" );
				}
				else
				{
					target.put( intName, "" );
				}
			}
		}
	}

	public Vector getValues( String attrName )
	{
		Vector values = (Vector) attributes.get( attrName );
		// The prefixes are tried only when there is no exact key and the name has no colon. The
		// first prefix whose key exists wins.
		if ( values == null && this.prefixes != null && attrName.indexOf( ':' ) == -1 )
		{
			for ( int i = 0; i < this.prefixes.size(); i++ )
			{
				String prefix = (String) this.prefixes.elementAt( i );
				values = (Vector) this.attributes.get( prefix + ":" + attrName );
				if ( values != null )
					break;
			}
		}
		return values;
	}

	// Returns the value at attrIndex. If attrIndex is negative, the only value is
	// returned. If the index is outside the values range, then null is returned.
	public Object getValue( String attrName, int attrIndex ) throws AttributeException
	{
		Object value = null;

		Vector values = getValues( attrName );
		if ( values != null )
		{
			// attrIndex is 0-based here. A negative index is allowed only when there is exactly
			// one value. An index past the end gives null.
			if ( values.size() > 1 && attrIndex < 0 )
				throw new AttributeException( "rsb:item", "More than one value is available for the attribute '" +
						attrName + "'. Please be explicit by using a name of the form attrname#1." );
			if ( attrIndex < 0 )
				attrIndex = 0;
			if ( attrIndex < values.size() )
				value = values.get( attrIndex );
		}

		return value;
	}

	// Returns false if fromEncoded is set and the name is invalid, a meta attribute
	// or has too large an index, or if there is no value to delete.
	public boolean setValue( String nameAndIndex, String value, boolean fromEncoded )
			throws AttributeException
	{
		boolean added = true;

		// Split the name into the attribute name and the optional value index
		ItemFilter filter = NameUtil.parseName( nameAndIndex, this.caseSensitive );
		if ( filter == null )
		{
			if ( fromEncoded )
				added = false;
			else
				throw new AttributeException( "rsb:item", "Invalid attribute name: '" + nameAndIndex + "'." );
		}
		else if ( filter.wildcard )
		{
			if ( fromEncoded )
				added = false;
			else
				throw new AttributeException( "rsb:item", "Attribute '" + nameAndIndex +
						"' is a meta attribute used to find the number of values available. It cannot be set." );
		}
		else
		{
			String name = filter.attrName;
			// filter.index is 1-based, and -1 means append. Setting "a#3" on an empty attribute
			// pads to ["", "", v].
			if ( filter.indexed )
			{
				// An index was specified. We try to set the value at that index into
				// the existing vector or create a new one. We'll leave unused slots
				// in the list.
				Vector values = (Vector) this.attributes.get( name );
				if ( values == null )
				{
					if ( value == null )
						added = false; // Nothing to delete
					else
						values = new Vector();
				}
				if ( added )
				{
					if ( value == null )
					{
						// The value is null and we're deleting this element's value
						if ( values.size() >= filter.index && filter.index > 0 )
						{
							// Removing shifts later values down by one. When the last value is
							// removed, the attribute is dropped. A delete index out of range
							// changes nothing but still returns true.
							values.removeElementAt( filter.index - 1 );
							if ( values.size() == 0 )
								this.attributes.remove( name );
						}
					}
					else
					{
						if ( filter.index == -1 )
							values.add( value );
						else
						{
							if ( filter.index > 32768 )
							{
								if ( fromEncoded )
									added = false;
								else
									throw new AttributeException( "rsb:item", "An attribute cannot hold more than 32768 values." );
							}
							else
							{
								for ( int i = values.size(); i < filter.index; i++ )
									values.insertElementAt( "", values.size() );
								values.setElementAt( value, filter.index - 1 );
							}
						}
						if ( added )
							this.attributes.put( name, values );
					}
				}
			}
			else
				replaceValue( name, value );
		}

		return added;
	}

	public void replaceValue( String attrName, String value )
	{
		// A null value removes the attribute, and any non-null value replaces all existing values.
		if ( value != null )
		{
			Vector values = new Vector();
			values.insertElementAt( value, 0 );
			this.attributes.put( attrName, values );
		}
		else
			this.attributes.remove( attrName );
	}

	public void replaceValues( String attrName, Vector values )
	{
		if ( values != null )
			this.attributes.put( attrName, values );
		else
			this.attributes.remove( attrName );
	}

	public void addValue( String attrName, String value ) throws AttributeException
	{
		if ( value == null )
			return;

		ItemFilter filter = NameUtil.parseName( attrName, this.caseSensitive );
		if ( filter == null )
			throw new AttributeException( "rsb:item", "Invalid attribute name: '" + attrName + "'." );

		// Indexed names are rejected as well. addValue only appends.
		if ( filter.wildcard || filter.indexed )
			throw new AttributeException( "rsb:item", "Attribute '" + attrName +
					"' is a meta attribute used to find the number of values available. It cannot be set." );

		String attrName2 = filter.attrName;
		Vector values = (Vector) this.attributes.get( attrName2 );
		if ( values == null )
			values = new Vector();
		values.add( value );
		this.attributes.put( attrName2, values );
	}

	public void removeNames( Vector names ) throws AttributeException
	{
		if ( names == null )
		{
			// A null list clears everything. A new map is assigned, so a map obtained earlier from
			// getAttributes no longer tracks this set.
			this.attributes = new java.util.LinkedHashMap();
		}
		else
		{
			for ( int i = 0; i < names.size(); i++ )
			{
				this.attributes.remove( names.elementAt( i ) );
			}
		}
	}

	// Collect all attributes together, one name=values line each, with the values
	// comma-delimited. This does not do any encoding or escaping.
	@Override
	public String toString()
	{
		StringBuffer tmp = new StringBuffer();

		Enumeration e = NameUtil.keys( this.attributes );
		while ( e.hasMoreElements() )
		{
			String attrName = (String) e.nextElement();
			tmp.append( attrName ).append( "=" );
			Vector values = this.getValues( attrName );
			for ( int i = 0; i < values.size(); i++ )
			{
				tmp.append( (String) values.get( i ) );
				if ( i != values.size() - 1 )
					tmp.append( ", " );
			}
			tmp.append( " \r\n" );
		}

		return tmp.toString();
	}
}
