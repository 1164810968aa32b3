/*
 * Compares constant expression values for evaluators that subclasses supply through evaluate.
 * compareItems accepts only two constant placeholder expressions and passes their formats to
 * compareValues. compareValues rejects NULL literals, infers a shared SQL type when relOp is -99,
 * and dispatches to compareTyped. Each type family is compared only when its flag is set. All
 * flags start false, so unless a subclass enables them every comparison ends as NOT_COMPARABLE.
 * Exceptions raised during a typed comparison also become NOT_COMPARABLE.
 */
package GalsaVex;

import java.sql.Types;
import java.util.Comparator;

public abstract class ValueComparator {

	public enum CompareResult
	{
		LESS,
		EQUAL,
		GREATER,
		NOT_COMPARABLE
	}
	
	protected boolean caseSensitive; 	// Whether strings are compared case-sensitive; default = false.
	protected boolean compareStrings; 	// Whether string values are compared with each other; default = false.
	protected boolean compareBooleans; 	// Whether boolean values are compared with each other; default = false.
	protected boolean compareNumbers; 	// Whether numeric values are compared with each other; default = false.
	protected boolean compareObjects; 	// Whether object values are compared with each other; default = false.
	
	public ValueComparator()
	{
		caseSensitive = false;
		compareStrings = false;
		compareBooleans = false;
		compareNumbers = false;
		compareObjects = false;
	}
	
	/**
	 * Passes -99 as relOp with an And operator; in compareValues, -99 means the comparison type
	 * must be inferred.
	 */
	public boolean evaluateDefault(Expression leftX, Expression rightX) throws Exception {
		return this.evaluate(leftX, rightX, -99, LogicalOperator.And);
	}
	
	public abstract boolean evaluate(Expression leftX, Expression rightX, int relOp, LogicalOperator segOp) throws Exception;
	
	/*
	* Compares two values and returns LESS, EQUAL, GREATER or NOT_COMPARABLE.
	*/	
	public CompareResult compareItems(Expression leftNode, Expression rightNode, int relOp)
	{		
		// Any other pair of expression kinds, or a placeholder that is not constant, is
		// NOT_COMPARABLE.
		if (leftNode instanceof PlaceholderExpression && rightNode instanceof PlaceholderExpression)
		{
			PlaceholderExpression leftExpr = (PlaceholderExpression) leftNode;
			PlaceholderExpression rightExpr = (PlaceholderExpression) rightNode;
			
			if (leftExpr.isConstant() && rightExpr.isConstant())
				return compareValues(leftExpr.getFormat(), rightExpr.getFormat(), relOp);
			else
				return CompareResult.NOT_COMPARABLE;
		}
		else
			return CompareResult.NOT_COMPARABLE;
	}
	
	public CompareResult compareValues(ValueNode leftValue, ValueNode rightValue, int relOp)
	{
		// A NULL on either side is never comparable, whatever relOp asks for.
		if (leftValue.getValueType() == LiteralType.NULL || rightValue.getValueType() == LiteralType.NULL)
			return CompareResult.NOT_COMPARABLE;
		
		// For example, two NUMBER literals both resolve to DECIMAL and are compared through
		// getDecimal. A NUMBER against a BOOLEAN gives DECIMAL versus BOOLEAN, so the type stays
		// -99.
		if (relOp == -99)
			relOp = this.commonType(leftValue, rightValue);
		
		if (relOp == -99)
		 return CompareResult.NOT_COMPARABLE;
		
		try {
			return compareTyped(leftValue, rightValue, relOp);
		} catch (Exception ex) {
			return CompareResult.NOT_COMPARABLE;
		}
	}

	public int commonType(ValueNode leftValue, ValueNode rightValue)
	{
		int leftType = resolveType(leftValue);
		if (leftType == -99)
			return -99;
		
		int rightType = resolveType(rightValue);
		// Types are not coerced: any mismatch, or an unresolved right side, yields -99.
		if (leftType != rightType)
			return -99;
		
		return leftType;		   
	}
	
	/**
	 * NUMBER always maps to DECIMAL, and BOOLEAN maps to BOOLEAN. Date
	 * and time values keep their own SQL type, and any other DATETIME becomes TIMESTAMP. Strings
	 * are never resolved here, so inferred types never reach the string branch.
	 */
	protected int resolveType(ValueNode objValue)
	{
		LiteralType vt = objValue.getValueType();
				
		if (vt == LiteralType.NUMBER) {
			return Types.DECIMAL;
		}
		else if (vt == LiteralType.BOOLEAN) {
			return Types.BOOLEAN;
		}
		
		// Other literal kinds fall back to the node's own SQL type, so DATE, TIME and TIMESTAMP
		// are kept as they are.
		int dt = objValue.getSqlType();
		switch (dt)
		{
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				return dt;
			default:
				break;
		}
		
		if (vt == LiteralType.DATETIME) 
			return Types.TIMESTAMP;

		return -99;
	}

	/**
	 * typeId is a java.sql.Types code; codes not listed here, and families whose flag is off, fall
	 * through to NOT_COMPARABLE.
	 */
	private CompareResult compareTyped(ValueNode leftVal, ValueNode rightVal, int typeId) throws Exception
	{						
		switch (typeId)
		{
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
				if (this.compareNumbers)
					return toResult(((Integer) leftVal.getInt(0)).compareTo(rightVal.getInt(0)));
				break;
			case Types.BIGINT:
				if (this.compareNumbers)
					return toResult(((Long) leftVal.getLong(0L)).compareTo(rightVal.getLong(0L)));
				break;
			case Types.DOUBLE:
				if (this.compareNumbers)
					return toResult(((Double) leftVal.getDouble(0d)).compareTo(rightVal.getDouble(0d)));
				break;
			case Types.FLOAT:
				if (this.compareNumbers)
					return toResult(((Float) leftVal.getFloat(0f)).compareTo(rightVal.getFloat(0f)));
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				if (this.compareNumbers)
					return toResult((leftVal.getDecimal(StringUtil.DEFAULT_DECIMAL)).compareTo(rightVal.getDecimal(StringUtil.DEFAULT_DECIMAL)));
				break;
			case Types.TIMESTAMP:
			case Types.DATE:
			case Types.TIME:
				// Date and time values are compared as ColorData documents; if either side yields
				// null, the result is NOT_COMPARABLE.
				if (this.compareObjects)
				{
					ColorData leftObj = leftVal.getDocument((ColorData)null);
					if (leftObj != null)
					{
						ColorData rightObj = rightVal.getDocument((ColorData)null);
						if (rightObj != null)
							return toResult(leftObj.compareTo(rightObj));
					}
				}
				break;
			case Types.BOOLEAN:
				if (this.compareBooleans)
					return toResult(((Boolean) leftVal.getBoolean(false)).compareTo((Boolean) rightVal.getBoolean(false)));
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				if (this.compareStrings)
				{
					// With a null default, a missing string makes compareTo or
					// CASE_INSENSITIVE_ORDER throw, which compareValues turns into NOT_COMPARABLE.
					String leftStr = leftVal.getString(null);
					String rightStr = rightVal.getString(null);
					
					if (this.caseSensitive)
						return toResult(leftStr.compareTo(rightStr));
					else
					{
						Comparator<String> cmp = String.CASE_INSENSITIVE_ORDER;
						return toResult(cmp.compare(leftStr, rightStr));						
					}
				}
				break;
		}

		return CompareResult.NOT_COMPARABLE;
	}

	/**
	 * Only the sign of rc matters: 5 gives GREATER, -1 gives LESS and 0 gives EQUAL.
	 */
	private static CompareResult toResult(int rc)
	{
		if (rc > 0)
			return CompareResult.GREATER;
		else if (rc < 0)
			return CompareResult.LESS;
		else
			return CompareResult.EQUAL;
	}

	
}
