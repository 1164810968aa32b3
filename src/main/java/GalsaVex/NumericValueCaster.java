/*
 * Converts a non-null value to the Java type that matches the java.sql.Types code given at
 * construction, with one ValueConverter call per numeric type. A null value is returned unchanged
 * before the type is checked. Any target type without a numeric case raises AttributeException.
 */
package GalsaVex;

import java.math.BigDecimal;
import java.sql.Types;

class NumericValueCaster implements ValueMapper
{
   private ValueConverter converter = new ValueConverter();
   private int targetType;

   public NumericValueCaster( int type )
   {
      this.targetType = type;
   }

   public Object map( Object data, ColumnOptions options ) throws Exception
   {
      Object value = data;

      if( data == null )
         return value;

      switch( targetType )
      {
         case Types.TINYINT :
         {
            value = converter.toByte( data, (byte)0 );
            break;
         }

         case Types.SMALLINT :
         {
            value = converter.toShort( data, (short)0 );
            break;
         }

         case Types.INTEGER :
         {
            value = converter.toInt( data, 0 );
            break;
         }

         case Types.BIGINT :
         {
            value = converter.toLong( data, 0L );
            break;
         }

         // REAL and FLOAT both produce a float, while DOUBLE alone produces a double.
         case Types.REAL :
         case Types.FLOAT :
         {
            value = converter.toFloat( data, 0.0f );
            break;
         }

         case Types.DECIMAL :
         // DECIMAL and NUMERIC both produce a BigDecimal.
         case Types.NUMERIC :
         {
            value = converter.toBigDecimal( data, (BigDecimal)null );
            break;
         }

         case Types.DOUBLE :
         {
            value = converter.toDouble( data, 0.0 );
            break;
         }

         // Non-numeric column types such as VARCHAR are rejected here.
         default :
         {
            // The message names only the value's class, not the target type code.
            throw new AttributeException( "NumericValueCast", "The column type() is not the same as the object type(" + data.getClass().getName() + ")" );
         }
      }

      return value;
   }
}
