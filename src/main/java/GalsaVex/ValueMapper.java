/*
 * Converts a source value to match the given column options.
 */
package GalsaVex;

public interface ValueMapper
{
    public Object map( Object src, ColumnOptions dstType ) throws Exception;
}
