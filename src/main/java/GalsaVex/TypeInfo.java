package GalsaVex;

/** One data type of a destination database, as DatabaseMetaData.getTypeInfo reports it. */
class TypeInfo {
	public String typeName;
	/** The type code the driver uses; jdbcType is the JDBC code when it differs. */
	public int dataType;
	public int jdbcType;
	public int precision;
	public String createFormat;
	public String createParams;
	public String localTypeName;
	public boolean fixedPrecisionScale;
	public boolean searchable;
	public String defaultPrecision;
	public String defaultScale;
}
