/*
 * Extends MetadataSource with index lookup for a table, a table existence check and column and
 * name resolution, each able to fail with IOException or AttributeException.
 */
package GalsaVex;

import java.io.IOException;

public interface MetadataLookup extends MetadataSource {
    IndexMetadata[] findIndexes(String catalog, String schema, String table) throws IOException, AttributeException;

    boolean hasTable(String schema, String table) throws IOException, AttributeException;

    String getColumnName(String table, String column) throws IOException, AttributeException;

    String normalizeName(String name) throws IOException, AttributeException;
}
