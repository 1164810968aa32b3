/*
 * Builds rows as RowWrapper objects over a new Item, either empty or filled from another row's
 * attributes, setting the flag true on both paths.
 */
package GalsaVex;

public class RowFactory
{
	public static JsonNode create() throws AttributeException
	{
		Item item = new Item();
		RowWrapper row = new RowWrapper( item );
		row.setFlag( true );

		return row;
	}

	public static JsonNode copyOf( JsonNode source ) throws AttributeException
	{
		Item item = new Item();
		// The cast needs source to be a RowWrapper, or a ClassCastException is thrown.
		item.copyAttributes( ( (RowWrapper) source ).getAttributes(), true );
		RowWrapper row = new RowWrapper( item );
		row.setFlag( true );

		return row;
	}

}
