package GalsaVex;

/** Table helpers of REPLICATE. REPLICATE is not part of this driver. */
final class TableUtil {
	private TableUtil() {
	}

	/** Reloads what the connection knows of the table. */
	static void refresh(ProviderContext connection, TableName table, boolean force) {
		throw new UnsupportedOperationException("REPLICATE is not part of this driver.");
	}
}
