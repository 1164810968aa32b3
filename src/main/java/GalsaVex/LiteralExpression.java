/*
 * A select-list item that holds a constant value instead of a column. Its alias serves as both
 * name and label; without an alias it is unquoted, and with one it defaults to quoted.
 */
package GalsaVex;

public final class LiteralExpression extends ColumnRef implements ConstantItem {

	public LiteralExpression(ValueWrapper value) {
		this(null, false, value);
	}

	public LiteralExpression(String columnAlias, ValueWrapper value) {
		this(columnAlias, true, value);
	}

	public LiteralExpression(String columnAlias, boolean quotedForm, ValueWrapper value) {
		super(columnAlias, columnAlias, quotedForm);
		expression = value;
	}

	@Override
	public Expression getExpression() {
		return expression;
	}

	@Override
	public Object clone() {
		LiteralExpression le = new LiteralExpression(getAlias(),
				isQuoted(), expression);
		le.copyFrom(this);
		return le;
	}

	@Override
	public boolean matchesName(String name) {
		return false;
	}

	@Override
	public boolean isAggregate() {
		return false;
	}

	@Override
	public ValueNode getType() {
		return ValueNode.unknownValue();
	}

	private final ValueWrapper expression;
}
