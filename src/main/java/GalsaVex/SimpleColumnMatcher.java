package GalsaVex;

/**
 * Matches column values by equality.
 */
final class SimpleColumnMatcher implements ColumnMatcher {
	static final SimpleColumnMatcher INSTANCE = new SimpleColumnMatcher();

	private SimpleColumnMatcher() {
	}

	@Override
	public boolean matches(AccessTable table, String columnName, Object value1, Object value2) {
		return java.util.Objects.equals(value1, value2);
	}
}
