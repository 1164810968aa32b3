package GalsaVex;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/*
 * Overrides the default set of type info with a fixed list, adding UUID
 * when the database reports support for it.
 */
public class AccessTypeInfoProvider extends BaseSqlDialect {

	public AccessTypeInfoProvider(Database session) {
		super(session);
	}

	@Override
	protected Vector getTypeInfo() throws SQLException {
		// The list is fixed and ignores what the base dialect would report, except for the UUID
		// check below.
		Vector ti = new Vector();

		// Add String
		{
			TypeInfo t = new TypeInfo();
			t.typeName = "VARCHAR";
			t.dataType = Types.VARCHAR;
			// VARCHAR reports a 131072-character maximum, while CHAR below stops at 255.
			t.precision = 131072;
			t.createFormat = "VARCHAR({0})";
			t.createParams = "length";
			t.localTypeName = "VARCHAR";
			t.fixedPrecisionScale = false;
			t.searchable = true;
			t.defaultPrecision = null;
			t.defaultScale = null;

			ti.add(t);
		}
		// Add String
		{
			TypeInfo t = new TypeInfo();
			t.typeName = "CHAR";
			t.dataType = Types.CHAR;
			t.precision = 255;
			t.createFormat = "CHAR({0})";
			t.createParams = "length";
			t.localTypeName = "CHAR";
			t.fixedPrecisionScale = false;
			t.searchable = true;
			t.defaultPrecision = null;
			t.defaultScale = null;

			ti.add(t);
		}

		// Add BIT
		{
			TypeInfo t = new TypeInfo();
			t.typeName = "BIT";
			// BIT is reported as the JDBC BOOLEAN type, not BIT.
			t.dataType = Types.BOOLEAN;
			t.precision = 1;
			t.createFormat = "BIT";
			t.createParams = null;
			t.localTypeName = "BIT";
			t.fixedPrecisionScale = true;
			t.searchable = true;
			t.defaultPrecision = null;
			t.defaultScale = null;

			ti.add(t);
		}

		// Add Long value
		{
			TypeInfo t = new TypeInfo();
			t.typeName = "BIGINT";
			t.dataType = Types.BIGINT;
			t.precision = 19;
			t.createFormat = "BIGINT";
			t.createParams = null;
			t.localTypeName = "BIGINT";
			t.fixedPrecisionScale = true;
			t.searchable = true;
			t.defaultPrecision = null;
			t.defaultScale = null;

			ti.add(t);
		}

		// Add Integer value
		{
			TypeInfo t = new TypeInfo();
			t.typeName = "INTEGER";
			t.dataType = Types.INTEGER;
			t.precision = 10;
			t.createFormat = "INTEGER";
			t.createParams = null;
			t.localTypeName = "INTEGER";
			t.fixedPrecisionScale = true;
			t.searchable = true;
			t.defaultPrecision = null;
			t.defaultScale = null;

			ti.add(t);
		}

		// Add Short value
		{
			TypeInfo t = new TypeInfo();
			t.typeName = "SMALLINT";
			t.dataType = Types.SMALLINT;
			t.precision = 5;
			t.createFormat = "SMALLINT";
			t.createParams = null;
			t.localTypeName = "SMALLINT";
			t.fixedPrecisionScale = true;
			t.searchable = true;
			t.defaultPrecision = null;
			t.defaultScale = null;

			ti.add(t);
		}

		// Add float Value
		{
			TypeInfo t = new TypeInfo();
			t.typeName = "FLOAT";
			t.dataType = Types.FLOAT;
			// FLOAT and DOUBLE precision are in bits, 24 and 53, matching single and double
			// precision.
			t.precision = 24;
			t.createFormat = "FLOAT";
			t.createParams = null;
			t.localTypeName = "FLOAT";
			t.fixedPrecisionScale = true;
			t.searchable = true;
			t.defaultPrecision = null;
			t.defaultScale = null;

			ti.add(t);
		}

		// Add Double value
		{
			TypeInfo t = new TypeInfo();
			t.typeName = "DOUBLE";
			t.dataType = Types.DOUBLE;
			t.precision = 53;
			t.createFormat = "DOUBLE";
			t.createParams = null;
			t.localTypeName = "DOUBLE";
			t.fixedPrecisionScale = true;
			t.searchable = true;
			t.defaultPrecision = null;
			t.defaultScale = null;

			ti.add(t);
		}

		// Add Decimal value
		{
			TypeInfo t = new TypeInfo();
			t.typeName = "DECIMAL";
			t.dataType = Types.DECIMAL;
			// DECIMAL defaults to precision 18, scale 0 when none is given, and is the only type
			// marked as not searchable apart from UUID.
			t.precision = 18;
			t.createFormat = "DECIMAL({0},{1})";
			t.createParams = "precision, scale";
			t.localTypeName = "DECIMAL";
			t.fixedPrecisionScale = true;
			t.searchable = false;
			t.defaultPrecision = "18";
			t.defaultScale = "0";
			ti.add(t);
		}

		// Add Date value
		{
			TypeInfo t = new TypeInfo();
			t.typeName = "DATE";
			t.dataType = Types.DATE;
			t.precision = 3;
			t.createFormat = "DATE";
			t.createParams = null;
			t.localTypeName = "DATE";
			t.fixedPrecisionScale = true;
			t.searchable = true;
			t.defaultPrecision = null;
			t.defaultScale = null;

			ti.add(t);
		}

		// Add Time value
		{
			TypeInfo t = new TypeInfo();
			t.typeName = "TIME";
			t.dataType = Types.TIME;
			t.precision = 5;
			t.createFormat = "TIME";
			t.createParams = null;
			t.localTypeName = "TIME";
			t.fixedPrecisionScale = true;
			t.searchable = true;
			t.defaultPrecision = null;
			t.defaultScale = null;

			ti.add(t);
		}

		// Add Timestamp value
		{
			TypeInfo t = new TypeInfo();
			t.typeName = "TIMESTAMP";
			// TIMESTAMP carries a custom data type while jdbcType holds the standard JDBC
			// TIMESTAMP; the local name is TIMESTAMP_TZ.
			t.dataType = 132184;
			t.jdbcType = Types.TIMESTAMP;
			t.precision = 8;
			t.createFormat = "TIMESTAMP";
			t.createParams = null;
			t.localTypeName = "TIMESTAMP_TZ";
			t.fixedPrecisionScale = true;
			t.searchable = true;
			t.defaultPrecision = null;
			t.defaultScale = null;

			ti.add(t);
		}

		// Check for UUID support
		ResultSet genericTypeInfo;
		try {
			DatabaseMetaData metadata = connection.getMetaData();
			genericTypeInfo = metadata.getTypeInfo();
		} catch (Exception e) {
			// If metadata cannot be read the fixed list is returned without UUID.
			return ti;
		}

		// read generic TYPE_INFO to figure out which types are supported
		List<String> supportedTypes = new ArrayList<>();
		if (genericTypeInfo != null) {
			while (genericTypeInfo.next()) {
				// Names are upper-cased so the UUID check is not case-sensitive.
				String typeName = genericTypeInfo.getString("TYPE_NAME").toUpperCase();
				supportedTypes.add(typeName);
			}
		}

		// Add UUID
		if (supportedTypes.contains("UUID")) {
			TypeInfo t = new TypeInfo();
			t.typeName = "UUID";
			t.dataType = 66647;
			t.precision = 16;
			t.createFormat = "UUID";
			t.createParams = null;
			t.localTypeName = "UUID";
			t.fixedPrecisionScale = false;
			t.searchable = false;
			t.defaultPrecision = null;
			t.defaultScale = null;

			ti.add(t);
		}

		return ti;
	}

	public static boolean isSalesforceDriver(String driverUrl) {
		// Null or empty URLs return false; any URL containing "salesforce" in any case matches.
		return !StringUtil.isNullOrEmpty(driverUrl) && (StringUtil.contains(driverUrl, "salesforce", true) ||
				StringUtil.contains(driverUrl, "cdata.jdbc.salesforce.SalesforceDriver", true));
	}
}
