package GalsaVex;

/** Names and texts of a REPLICATE run. REPLICATE is not part of this driver. */
final class ReplicationHelper {
	private ReplicationHelper() {
	}

	private static UnsupportedOperationException none() {
		return new UnsupportedOperationException("REPLICATE is not part of this driver.");
	}

	static String getSourceName(Database replicate) { throw none(); }
	static String getDestinationName(Database replicate) { throw none(); }
	static String getReplicateId(SqlStatement statement) { throw none(); }
	static String buildRecordId(String replicateId, String source, String destination) { throw none(); }
	static String renderStatement(SqlStatement statement) { throw none(); }
	static String toText(String sql) { throw none(); }
}
