/*
 * Receives metadata through five callbacks: table details with catalog, schema and type, status
 * messages, errors with severity, name lists, and blob details.
 */
package GalsaVex;

// Callback interface for reporting metadata.
public interface MetadataCallback {
	void reportTable(String catalog, String schema, String table, String[] tableType, boolean errorRetrieved);

	void reportStatus(String message);

	 void reportError(int severity, String message, String data);

	 void reportNames(String[] names);

	 void reportBlob(byte[] remarks, String typeName, String catalogName, String schemaName, String creationDate, String creator, boolean[] keepData);
}
