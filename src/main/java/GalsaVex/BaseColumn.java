package GalsaVex;

/**
 * A result column that decodes raw values read by a column reader.
 */
public abstract class BaseColumn {
	protected final ColumnReader reader;
	protected final ColumnInfo info;
	protected final ColumnOptions options;

	protected BaseColumn(ColumnReader reader, ColumnInfo info, ColumnOptions options) {
		this.reader = reader;
		this.info = info;
		this.options = options;
	}

	protected abstract ColumnValue decode(RawValue raw) throws Exception;

	/** The column's java.sql.Types code. */
	public int getType() {
		return info.getSqlType();
	}
}
