package GalsaVex;

import java.io.IOException;
import java.sql.Types;
import java.util.HashMap;

/**
 * Represents a data type that can be stored in a column of a table. 
 *
 */
public class DataType implements Comparable
{
	// Constants for data type
	public static DataType YES_NO = new YesNoType();
	public static DataType BYTE = new ByteType();
	public static DataType INTEGER = new IntegerType();
	public static DataType LONG = new LongType();
	public static DataType CURRENCY = new CurrencyType();
	public static DataType FLOAT = new FloatType();
	public static DataType DOUBLE = new DoubleType();
	public static DataType DATE_TIME = new DateTimeType();
	public static DataType SMALL_BINARY = new SmallBinaryType();
	public static DataType SHORT_TEXT = new ShortTextType();
	public static DataType OLE_OBJECT = new OleObjectType();
	public static DataType LONG_TEXT = new LongTextType();
	public static DataType FIXED_BINARY = new FixedBinaryType();
	public static DataType GUID = new GuidType();
	public static DataType NUMERIC = new NumericType();
	public static DataType ATTACHMENT = new AttachmentType();
	public static DataType AUTONUMBER = new AutonumberType();
	public static DataType BIG_INT = new BigIntType();
	public static DataType LOCAL_DATE = new LocalDateType();
	public static DataType REPLICATION_ID = new ReplicationIdType();
	public static DataType VAR_BINARY = new VarBinaryType();

	// The names the provider uses (Jackcess's names for the same type codes)
	public static final DataType BOOLEAN = YES_NO, BOOL = YES_NO, INT = INTEGER, MONEY = CURRENCY,
			SHORT_DATE_TIME = DATE_TIME, DATETIME = DATE_TIME, BINARY = SMALL_BINARY, TEXT = SHORT_TEXT,
			OLE = OLE_OBJECT, MEMO = LONG_TEXT, COMPLEX_TYPE = AUTONUMBER, EXT_DATE_TIME = LOCAL_DATE;
	/** The 16-bit integer type under the name Access object properties use. */
	public static final DataType SHORT = INTEGER;

	/**
	 * A type must be listed here for fromCode to find it.
	 */
	private static DataType[] ALL_TYPES =
	{ YES_NO, BYTE, INTEGER, LONG, CURRENCY, FLOAT,
			DOUBLE, DATE_TIME, SMALL_BINARY, SHORT_TEXT,
			OLE_OBJECT, LONG_TEXT, FIXED_BINARY,
			GUID, NUMERIC, ATTACHMENT, AUTONUMBER,
			BIG_INT, LOCAL_DATE,
			REPLICATION_ID, VAR_BINARY };

	// Reverse-map for getting data type objects by code
	private static HashMap<Byte, DataType> BY_CODE = new HashMap<Byte, DataType>();

	// Whether this type's value length is variable.
	private final boolean variableLength;

	// Whether this type is compressible.
	private final boolean compressible;

	// Minimum, default, and maximum possible values
	private final int minValue;
	private final int defaultValue;
	private final int maxValue;

	// Minimum, default, and maximum possible scale
	private final int minScale;
	private final int defaultScale;
	private final int maxScale;

	// Minimum, default, and maximum possible precision
	private final int minPrecision;
	private final int defaultPrecision;
	private final int maxPrecision;

	// Size of one unit
	private final int unitSize;

	/**
	 * Static initializers run in textual order. This block must stay below ALL_TYPES and BY_CODE,
	 * or it would see them as null. REPLICATION_ID and VAR_BINARY are left out, so fromCode
	 * rejects their codes. Two types with the same code would overwrite each other in BY_CODE.
	 */
	static
	{
		// Internal types are not looked up by code
		for ( DataType type : ALL_TYPES )
		{
			if ( !type.isInternal() )
				BY_CODE.put( type.code, type );
		}
	}

	/** The data type's code */
	private final byte code;

	/** The JDBC SQL type for this data type */
	private final int sqlType;

	/** The fixed length of this data type, if known */
	private final int fixedLength;

	private final boolean autoIncrement;

	/** The name of the data type */
	private String label;

	/**
	 * Creates a new instance of DataType, marked as fixed width with no
	 * variable-length properties (can't be compressed, incremented, have a 
	 * scale or precision, etc.)
	 * 
	 * @param code
	 *          The code for the data type
	 * @param sqlType
	 *          The JDBC SQL type
	 * @param fixedSize
	 *          The fixed size, in bytes
	 * @param name
	 *          The user-readable type name
	 */
	protected DataType( byte code, int sqlType, int fixedSize, String name )
	{
		// Fixed-width defaults: the value range is 0..0, the unit size is 1, and the type is not
		// variable-length, auto-increment or compressible.
		this( code, sqlType, fixedSize, false, false, 0, 0, 0, 1, name );
	}

	/**
	 * Creates a new instance of DataType with no scale or precision
	 * 
	 * @param code
	 *          The code for the data type
	 * @param sqlType
	 *          The JDBC SQL type
	 * @param fixedSize
	 *          The fixed size, in bytes
	 * @param variableLength
	 *          Whether this type contains variable length data
	 * @param autoIncrement
	 *          Whether this type will support auto-increment
	 * @param minValue
	 *          The minimum value for this type
	 * @param defaultValue
	 *          The default value for this type
	 * @param maxValue
	 *          The maximum value for this type
	 * @param unitSize
	 *          The size for each unit
	 * @param name
	 *          The user-readable type name
	 */
	protected DataType( byte code, int sqlType, int fixedSize,
			boolean variableLength, boolean autoIncrement, int minValue, int defaultValue, int maxValue, int unitSize, String name )
	{
		// The type is not compressible, and its scale and precision ranges are all 0..0.
		this( code, sqlType, fixedSize, variableLength, autoIncrement, minValue,
				defaultValue, maxValue, false, 0, 0, 0, 0, 0, 0, unitSize, name );
	}

	/**
	 * Creates a new instance of DataType
	 * 
	 * @param code
	 *          The code for the data type
	 * @param sqlType
	 *          The JDBC SQL type
	 * @param fixedSize
	 *          The fixed size, in bytes
	 * @param variableLength
	 *          Whether this type contains variable length data
	 * @param autoIncrement
	 *          Whether this type will support auto-increment
	 * @param minValue
	 *          The minimum value for this type
	 * @param defaultValue
	 *          The default value for this type
	 * @param maxValue
	 *          The maximum value for this type
	 * @param compressible
	 *          Whether this type is compressible
	 * @param minScale
	 *          The minimum scale for this type
	 * @param defaultScale
	 *          The default scale for this type
	 * @param maxScale
	 *          The maximum scale for this type
	 * @param minPrecision
	 *          The minimum precision for this type
	 * @param defaultPrecision
	 *          The default precision for this type
	 * @param maxPrecision
	 *          The maximum precision for this type
	 * @param unitSize
	 *          The size of each unit
	 * @param name
	 *          The user-readable type name
	 */
	protected DataType( byte code, int sqlType, int fixedSize,
			boolean variableLength, boolean autoIncrement, int minValue, int defaultValue, int maxValue,
			boolean compressible, int minScale, int defaultScale, int maxScale,
			int minPrecision, int defaultPrecision, int maxPrecision, int unitSize, String name )
	{
		this.code = code;
		this.sqlType = sqlType;
		this.fixedLength = fixedSize;
		this.variableLength = variableLength;
		this.autoIncrement = autoIncrement;

		this.minValue = minValue;
		this.defaultValue = defaultValue;
		this.maxValue = maxValue;

		this.compressible = compressible;

		this.minScale = minScale;
		this.defaultScale = defaultScale;
		this.maxScale = maxScale;

		this.minPrecision = minPrecision;
		this.defaultPrecision = defaultPrecision;
		this.maxPrecision = maxPrecision;

		this.unitSize = unitSize;

		this.label = name;
	}

	/**
	 * Whether or not <tt>val</tt> is within <tt>min</tt> and <tt>max</tt>, inclusive.
	 */
	private static boolean inRange( int val, int min, int max )
	{
		return ( val >= min ) && ( val <= max );
	}

	public static DataType fromCode( byte code ) throws Exception
	{
		// The byte is boxed to a Byte key, so the codes must match exactly, including negative
		// bytes.
		DataType type = BY_CODE.get( code );
		if ( type != null )
			return type;

		throw new IOException( "Unrecognized data type: " + code );
	}

	/**
	 * Returns the data type's code
	 */
	public byte getCode()
	{
		return code;
	}

	/**
	 * whether or not this type contains variable-length data
	 */
	public boolean isVariableLength()
	{
		return variableLength;
	}

	/**
	 * whether or not this data type can be marked for autonumber
	 */
	public boolean isAutoIncrement()
	{
		return autoIncrement;
	}

	/**
	 * whether or not this data type is compressible
	 */
	public boolean isCompressible()
	{
		return compressible;
	}

	/**
	 * @return The fixed size, in bytes
	 */
	public int getSize() throws Exception
	{
		// For variable-sized types (fixedLength Integer.MIN_VALUE) this throws, because -32768
		// means no size parameter.
		return sizeFor( (short) -32768 );
	}

	/**
	 * Returns the size, in bytes for this type with the given size parameter.
	 * With fixed-size types, this is the larger of the fixed size and the parameter.
	 * A parameter of -32768 means no size was given.
	 * 
	 * @param sizeParameter the size to give this type
	 * @return The given size, in bytes
	 */
	public int sizeFor( short sizeParameter ) throws Exception
	{
		// Integer.MIN_VALUE as the fixed length marks a variable-sized type, which
		// needs a size parameter.

		if ( fixedLength != Integer.MIN_VALUE )
			return ( sizeParameter != -32768 ? Math
					.max( fixedLength, sizeParameter ) : fixedLength );

		// For variable-sized types the parameter is returned as given. For example, 100 gives 100.
		if ( sizeParameter != -32768 )
			return sizeParameter;

		throw Helpers.illegalArgumentError( "Unexpected fixed length column "
				+ this );
	}

	/**
	 * @return The minimum possible column value
	 */
	public int getMinValue()
	{
		return minValue;
	}

	/**
	 * @return The default column value
	 */
	public int getDefaultValue()
	{
		return defaultValue;
	}

	/**
	 * @return The maximum possible column value
	 */
	public int getMaxValue()
	{
		return maxValue;
	}

	/**
	 * @return The minimum scale value
	 */
	public int getMinScale()
	{
		return minScale;
	}

	/**
	 * @return The default scale value
	 */
	public int getDefaultScale()
	{
		return defaultScale;
	}

	/**
	 * @return The maximum scale value
	 */
	public int getMaxScale()
	{
		return maxScale;
	}

	/**
	 * @return The minimum precision value
	 */
	public int getMinPrecision()
	{
		return minPrecision;
	}

	/**
	 * @return The default precision value
	 */
	public int getDefaultPrecision()
	{
		return defaultPrecision;
	}

	/**
	 * @return The maximum precision value
	 */
	public int getMaxPrecision()
	{
		return maxPrecision;
	}

	/**
	 * @return The size of one unit
	 */
	public int getUnitSize()
	{
		return unitSize;
	}

	/**
	 * Calculates the number of units for the current datatype
	 * @return The number of units for the given length
	 */
	public int toUnits( int len )
	{
		// Integer division truncates. With Short Text's unit size of 2, 511 bytes gives 255 units.
		// Every type shown has a unit size of 1 or 2, so there is no division by zero for them.
		return len / getUnitSize();
	}

	/**
	 * 
	 * @return {@code true} if the given value is within the min and max for this column datatype.
	 */
	public boolean isValidValue( int value )
	{
		// The bounds are inclusive. Types built with the short constructor have min and max 0, so
		// only 0 is valid.
		return inRange( value, getMinValue(), getMaxValue() );
	}

	/**
	 * 
	 * @return {@code true} if the given value is within the min and max scale for this column datatype.
	 */
	public boolean isValidScale( int value )
	{
		return inRange( value, getMinScale(), getMaxScale() );
	}

	/**
	 * 
	 * @return {@code true} if the given value is within the min and max precision for this column datatype.
	 */
	public boolean isValidPrecision( int value )
	{
		return inRange( value, getMinPrecision(), getMaxPrecision() );
	}

	public boolean isFixedSize()
	{
		return !isVariableLength();
	}

	public int getDefaultSize()
	{
		return getDefaultValue();
	}

	public int getMaxSize()
	{
		return getMaxValue();
	}

	public int getMaxLength()
	{
		return getMaxValue();
	}

	public int getSizeMultiplier()
	{
		return getUnitSize();
	}

	public boolean hasPrecision()
	{
		return getMaxPrecision() > 0;
	}

	/** The Jackcess type with the same code. */
	public com.healthmarketscience.jackcess.DataType toJackcess() throws Exception
	{
		return com.healthmarketscience.jackcess.DataType.fromByte( code );
	}

	public boolean isText()
	{
		return ( this == SHORT_TEXT || this == LONG_TEXT );
	}

	/** Whether this is the Decimal (NUMERIC) type. */
	public boolean isDecimal()
	{
		return this == NUMERIC;
	}

	public boolean isNumeric()
	{
		return ( this == LONG || this == GUID || this == AUTONUMBER );
	}

	public boolean isAutonumber()
	{
		return ( this == AUTONUMBER );
	}

	public boolean isInternal()
	{
		return ( this == REPLICATION_ID || this == VAR_BINARY );
	}

	public int compareCode( DataType o )
	{
		// Bytes are promoted to int, so the difference cannot overflow. Codes 0xfe and 0xff are
		// negative bytes (-2 and -1) and sort before all others. For example, VAR_BINARY - YES_NO
		// = -1 - 1 = -2.
		return this.code - o.code;
	}

	@Override
	public String toString()
	{
		return label;
	}

	@Override
	public int compareTo( Object o )
	{
		return compareCode( (DataType) o );
	}

	/**
	 * Type indicating a {@code boolean} value.
	 */
	static class YesNoType extends DataType
	{
		public YesNoType()
		{
			super( (byte) 0x01, Types.BOOLEAN, 0, "Yes/No" );
		}

		@Override
		public int compareTo( Object o )
		{
			return super.compareCode( (DataType) o );
		}
	}

	/**
	 * Type indicating a 1byte / 8bit value.
	 */
	static class ByteType extends DataType
	{
		public ByteType()
		{
			super( (byte) 0x02, Types.TINYINT, 1, "Byte" );
		}

		@Override
		public int compareTo( Object o )
		{
			return super.compareCode( (DataType) o );
		}
	}

	/**
	 * Type indicating a 2byte / 16bit value.
	 */
	static class IntegerType extends DataType
	{
		public IntegerType()
		{
			super( (byte) 0x03, Types.SMALLINT, 2, "Integer" );
		}

		@Override
		public int compareTo( Object o )
		{
			return super.compareCode( (DataType) o );
		}
	}

	/**
	 * Type indicating a 4byte / 32bit value.
	 */
	static class LongType extends DataType
	{
		public LongType()
		{
			super( (byte) 0x04, Types.INTEGER, 4, "Long" );
		}

		@Override
		public int compareTo( Object o )
		{
			return super.compareCode( (DataType) o );
		}
	}

	/**
	 * Type indicating a 8byte / 64bit value.
	 */
	static class CurrencyType extends DataType
	{
		public CurrencyType()
		{
			// The scale is fixed at 4 and the precision at 19. The value range is 0..0.
			super( (byte) 0x05, Types.DECIMAL, 8, false, false, 0, 0, 0,
					false, 4, 4, 4, 19, 19, 19, 1, "Currency" );
		}

		@Override
		public int compareTo( Object o )
		{
			return super.compareCode( (DataType) o );
		}
	}

	/**
	 * Type indicating a 4byte / 32bit value.
	 */
	static class FloatType extends DataType
	{
		public FloatType()
		{
			super( (byte) 0x06, Types.FLOAT, 4, "Float" );
		}

		@Override
		public int compareTo( Object o )
		{
			return super.compareCode( (DataType) o );
		}
	}

	/**
	 * Type indicating a 8byte / 64bit value.
	 */
	static class DoubleType extends DataType
	{
		public DoubleType()
		{
			super( (byte) 0x07, Types.DOUBLE, 8, "Double" );
		}

		@Override
		public int compareTo( Object o )
		{
			return super.compareCode( (DataType) o );
		}
	}

	/**
	 * Type indicating a 8byte / 64bit date/time value
	 */
	static class DateTimeType extends DataType
	{
		public DateTimeType()
		{
			super( (byte) 0x08, Types.TIMESTAMP, 8, "Date/Time" );
		}

		@Override
		public int compareTo( Object o )
		{
			return super.compareCode( (DataType) o );
		}
	}

	/** 
	 * Type indicating a arbitrary binary data, with a max length of 255.
	 */
	static class SmallBinaryType extends DataType
	{
		public SmallBinaryType()
		{
			// Integer.MIN_VALUE as the fixed size makes this variable-sized, so sizeFor needs a
			// parameter. The default and maximum are both 255.
			super( (byte) 0x09, Types.BINARY, Integer.MIN_VALUE, true, false, 0, 255, 255, 1,
					"Binary" );
		}

		@Override
		public int compareTo( Object o )
		{
			return super.compareCode( (DataType) o );
		}
	}

	/** 
	 * Type indicating a variable length text value, with a max length of 510
	 */
	static class ShortTextType extends DataType
	{
		public ShortTextType()
		{
			// Values range up to 510 bytes with a 2-byte unit, which is 255 units.
			super( (byte) 0x0a, Types.VARCHAR, Integer.MIN_VALUE, true, false, 0, 510, 510, 2,
					"Short Text" );
		}

		@Override
		public int compareTo( Object o )
		{
			return super.compareCode( (DataType) o );
		}
	}

	/** 
	 * Type indicating a large variable length binary object.
	 */
	static class OleObjectType extends DataType
	{
		public OleObjectType()
		{
			// The maximum 1073741823 is 2^30 - 1. This type is marked auto-increment here.
			super( (byte) 0x0b, Types.LONGVARBINARY, Integer.MIN_VALUE, true, true, 0, 0,
					1073741823, 1, "OLE Object" );
		}

		@Override
		public int compareTo( Object o )
		{
			return super.compareCode( (DataType) o );
		}
	}

	/** 
	 * Type indicating a large variable length text object.
	 */
	static class LongTextType extends DataType
	{
		public LongTextType()
		{
			super( (byte) 0x0c, Types.LONGVARCHAR, Integer.MIN_VALUE, true, true, 0, 0,
					1073741823, 2, "Long Text" );
		}

		@Override
		public int compareTo( Object o )
		{
			return super.compareCode( (DataType) o );
		}
	}

	/** 
	 * Type indicating a binary object with a max length of 255.
	 */
	static class FixedBinaryType extends DataType
	{
		public FixedBinaryType()
		{
			// No JDBC type is given (Integer.MIN_VALUE). It has the same size limits as Small
			// Binary.
			super( (byte) 0x0d, Integer.MIN_VALUE, Integer.MIN_VALUE, true, false, 0, 255, 255, 1,
					"Binary" );
		}

		@Override
		public int compareTo( Object o )
		{
			return super.compareCode( (DataType) o );
		}
	}

	/** 
	 * Type indicating a 16byte / 128bit value.
	 */
	static class GuidType extends DataType
	{
		public GuidType()
		{
			super( (byte) 0x0f, Integer.MIN_VALUE, 16, "Guid" );
		}

		@Override
		public int compareTo( Object o )
		{
			return super.compareCode( (DataType) o );
		}
	}

	/**
	 * Type for numeric data.
	 */
	static class NumericType extends DataType
	{
		public NumericType()
		{
			// Fixed at 17 bytes, with a value range of 17..17. The scale is 0..28 with default 0,
			// and the precision is 1..28 with default 18. This type is compressible.
			super( (byte) 0x10, Types.NUMERIC, 17, true, false, 17, 17, 17, true, 0,
					0, 28, 1, 18, 28, 1, "Numeric" );
		}

		@Override
		public int compareTo( Object o )
		{
			return super.compareCode( (DataType) o );
		}
	}

	/** 
	 * Type indicating a binary value with a fixed size of 3992.
	 */
	static class AttachmentType extends DataType
	{
		public AttachmentType()
		{
			super( (byte) 0x11, Integer.MIN_VALUE, 3992, "Binary" );
		}

		@Override
		public int compareTo( Object o )
		{
			return super.compareCode( (DataType) o );
		}
	}

	/** 
	 * 4byte autonumber values
	 */
	static class AutonumberType extends DataType
	{
		public AutonumberType()
		{
			super( (byte) 0x12, Integer.MIN_VALUE, 4, "Autonumber" );
		}

		@Override
		public int compareTo( Object o )
		{
			return super.compareCode( (DataType) o );
		}
	}

	/**
	 * Type indicating a 8byte / 64bit value.
	 */
	static class BigIntType extends DataType
	{
		public BigIntType()
		{
			super( (byte) 0x13, Types.BIGINT, 8, "BigInt" );
		}

		@Override
		public int compareTo( Object o )
		{
			return super.compareCode( (DataType) o );
		}
	}

	/** 
	 * Value representing a local date.
	 */
	static class LocalDateType extends DataType
	{
		public LocalDateType()
		{
			super( (byte) 0x14, Integer.MIN_VALUE, 42, "LocalDate" );
		}

		@Override
		public int compareTo( Object o )
		{
			return super.compareCode( (DataType) o );
		}
	}

	/** 
	 * Internal binary type, not looked up by code.
	 */
	static class ReplicationIdType extends DataType
	{
		public ReplicationIdType()
		{
			// As a byte this code is -2. It is fixed-size with Integer.MIN_VALUE, so getSize
			// throws.
			super( (byte) 0xfe, Integer.MIN_VALUE, Integer.MIN_VALUE, "Binary" );
		}

		@Override
		public int compareTo( Object o )
		{
			return super.compareCode( (DataType) o );
		}
	}

	/** 
	 * Type indicating a arbitrary binary data, with a max length of 1073741823.  
	 * Internal, not looked up by code.
	 */
	static class VarBinaryType extends DataType
	{
		public VarBinaryType()
		{
			super( (byte) 0xff, Integer.MIN_VALUE, Integer.MIN_VALUE, true, false, 0, 0,
					1073741823, 1, "Binary" );
		}

		@Override
		public int compareTo( Object o )
		{
			return super.compareCode( (DataType) o );
		}
	}
}
