/*
 * Dialect settings for a SQLite-style driver. It reports paging, batching and identity support,
 * quotes names in square brackets, and passes lengths and values through unchanged. Command text
 * is formatted by the Sqlite renderer, using this instance's settings.
 */
package GalsaVex;

import java.sql.SQLException;

class SqliteDialect extends DriverInstance {
    /**
     * Holds the name given to the constructor, and getName returns it.
     */
    private String tableName;

    public SqliteDialect(String databaseName) {
        tableName = databaseName;
    }

    @Override
    public String getName() {
        return tableName;
    }

    @Override
    public boolean supportsPaging() {
        return true;
    }

    @Override
    public boolean supportsBatching() {
        return true;
    }

    @Override
    public boolean supportsIdentity() {
        return true;
    }

    @Override
    public String getQuoteFormat() {
        // A name fills the %s slot, so Orders would read [Orders].
        return "[%s]";
    }

    @Override
    public int getMaxLength(int maxLength) {
        return maxLength;
    }

    @Override
    public Object convertValue(Object value, int targetType) throws SQLException {
        return value;
    }

    @Override
    public String formatCommand(SqlCommand query) throws Exception {
        SqlRenderer formatter = SqlRenderer.forDialect("Sqlite");
        // Settings are applied before format so the output follows this instance's options.
        formatter.setOptions(this.getSettings());
        String result = formatter.format(query.getText());
        
        return result;
    }

    @Override
    public DriverInstance copy() {
        // The new instance is built from the name alone, through the public constructor.
        SqliteDialect c = new SqliteDialect(tableName);
        
        return c;
    }

    @Override
    public ColumnType getColumnType() {
        return null;
    }

}
