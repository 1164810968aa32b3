package GalsaVex;

import java.util.Iterator;

/** An instance of this class generates the primary key constraint clause. */
class PrimaryKeyClause
	extends ConstraintSegment
{

	// Data members

	private SqlDialect database;
	private TableName table;

	// Constructors

	/**
	 * Public constructor
	 *
	 * @param database dialect used to quote column names; the default one when null
	 */
	public PrimaryKeyClause( SqlDialect database )
	{
		// A null dialect falls back to the default one.
		if( database == null )
			this.database = SqlDialect.DEFAULT.copy();
		else
			this.database = database.copy();
	}
	public void setTable( TableName table )
	{
		this.table = table;
	}

	// Abstract method implementations

	/**
	 * Builds the clause from the primary key columns, or returns null when there are none.
	 */
	@Override
	public String buildClause( ItemList<ColumnDefinition> columnDefs )
		throws Exception
	{
		String		dbCol;

		Iterator<ColumnDefinition>				it;
		ColumnDefinition						column;

		StringBuilder	labels = new StringBuilder();

		// --
		// -- Collect the column names.
		// --

		for( it = columnDefs.iterator(); it.hasNext(); )
		{
			column = it.next();

			if( column.primaryKey )
			{
				// Primary key columns are joined with ", " in list order.
				if( labels.length() > 0 )
					labels.append( ", " );

				dbCol = database.quoteName( column.name );
				labels.append( dbCol );
			}
		}

		// --
		// -- Build the text.
		// --

		StringBuilder	retVal;

		// No primary key column means no clause, and null is returned.
		if( labels.length() > 0 )
		{
			retVal = new StringBuilder();

			// Example: table "t" with key columns id and name hashes "t_" plus the quoted list. A
			// null table gives a name starting with "_".
			String name = ( table != null ? table.getName() : "" ) + "_" + labels.toString();
			name = StringUtil.hash( name );

			retVal.append( "CONSTRAINT " );
			// The random suffix makes the name differ on every call. Both the hash and the id must
			// be at least 8 characters long.
			retVal.append( "pk_" + name.substring( 0, 8 ) + "_" + StringUtil.randomId().substring( 0, 8 ) );
			retVal.append( " PRIMARY KEY(" );
			retVal.append( labels.toString() );
			retVal.append( ")" );

			return( retVal.toString() );
		}
		else
			return( null );
	}

}
