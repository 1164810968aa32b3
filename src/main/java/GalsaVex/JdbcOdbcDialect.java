/*
 * Supplies settings for the JDBC-ODBC bridge: the driver class, bracket quoting, no transactions,
 * joins supported and no local schema. Values are checked only for timestamps; values of any other
 * kind pass through unchanged.
 */
package GalsaVex;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * <p>Driver settings for the JDBC-ODBC bridge driver.
 */
class JdbcOdbcDialect
    extends DriverInstance
{

    /** {@inheritDoc} */
    @Override
    public String getDriverClassName()
    { return "sun.jdbc.odbc.JdbcOdbcDriver"; }

    /** {@inheritDoc} */
    @Override
    public String getQuoteFormat()
    { return "[%s]"; }

    /** {@inheritDoc} */
    @Override
    public DriverInstance copy()
    { return new JdbcOdbcDialect(); }

    /*
    Timestamps before the year 1753 are out of range: they become null when
    returnsNullForInvalidDates() is set, otherwise a SqlAccessException is thrown.
     */
    @Override
    public Object convertValue( Object value, int type )
        throws SQLException
    {
        if( value instanceof java.sql.Timestamp )
        {
            // The year is taken in the default time zone, so 23:00 UTC on the last day of 1752
            // reads as 1753 in a zone two hours ahead and is accepted.
            Calendar date = Calendar.getInstance();

            date.clear();
            date.setTimeInMillis( ( (java.sql.Timestamp)value ).getTime() );

            if( date.get( Calendar.YEAR ) < 1753 )
            {
                if( returnsNullForInvalidDates() )
                    return null;

                throw new SqlAccessException( Messages.format( "Value [{0}] does not fall within the expected range,", value.toString() ) );
            }
        }

        // The type argument is never consulted.
        return value;
    }

    @Override
    public boolean supportsTransactions()
    {
        return false;
    }

    @Override
    public boolean supportsJoins()
    {
        return true;
    }

    @Override
    public boolean hasLocalSchema()
    {
        return false;
    }

    @Override
    public String toSql( SqlStatement statement )
        throws Exception
    {
        // Names are quoted with the bracket format, so a column x is rendered as [x].
        return SqlRenderer.render( statement, getQuoteFormat(), getSettings() );
    }

}
