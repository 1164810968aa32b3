/*
 * Decides whether a lookup value matches a row's current column value: text columns are converted
 * with JetColumn.asString and compared ignoring case, while every other data type is handed to
 * SimpleColumnMatcher.
 */
package GalsaVex;

import java.io.IOException;

public class CaseInsensitiveColumnMatcher implements ColumnMatcher {
	// 文本列忽略大小写比较，其他列交给默认比较器。
	public static final CaseInsensitiveColumnMatcher INSTANCE = new CaseInsensitiveColumnMatcher();


	private boolean equalsIgnoreCase(String left, String right) {
		return left.equalsIgnoreCase(right.toString());
	}

	@Override
	public boolean matches(AccessTable row, String columnName, Object lookupValue, Object currentValue) throws Exception {
		if (!row.getColumn(columnName).getDataType().isText()) {
			return SimpleColumnMatcher.INSTANCE.matches(row, columnName, lookupValue, currentValue);
		}
		try {
			String lookupText = JetColumn.asString(lookupValue);
			String currentText = JetColumn.asString(currentValue);
			// Two null texts match through the reference check, but a single null never matches.
			return lookupText == currentText || (lookupText != null && currentText != null && equalsIgnoreCase(lookupText.toString(), currentText.toString()));
		} catch (IOException exception) {
			throw new IOException("Could not read column " + columnName + " value", exception);
		}
	}
}
