/*
 * Formats a date value as text for a column: null maps to null, and a java.sql.Date or ColorData
 * is formatted with the column's locale and its format, or yyyy-MM-dd when no format is set.
 */
package GalsaVex;

import java.sql.Date;

class DateValueCaster
    implements ValueMapper
{
        
    @Override
    public Object map(Object object, ColumnOptions options) throws Exception
    {
        if (object == null) return null;
        String format = "yyyy-MM-dd";
        if (!StringUtil.isNullOrEmpty(options.format))
        {
            format = options.format;
        }
        if (object instanceof Date)
        {
            ColorData dt = new ColorData((Date)object);
            return dt.format(format, options.locale);
        }
        if (object instanceof ColorData)
        {
            return ((ColorData)object).format(format, options.locale);
        }
        else
        {
            // Any other object type is rejected here rather than converted.
            throw new AttributeException("DateValueCast",
                "The column type() is not the same "
                + "as the object type(" + object.getClass().getName() + ")");
        }
    }
}
