package GalsaVex;

import java.util.Hashtable;

/**
 * Opens the JDBC connections of a session's cache databases (CacheManager). Caching into another
 * database is not part of this driver: no cache connection is made.
 */
class CacheConnectionFactory {
	CacheConnectionFactory(Database session) {
	}

	public DbConnection createConnection(String driverClass, Hashtable<String, Object> parameters) {
		throw new UnsupportedOperationException("Cache databases are not part of this driver.");
	}

	/** Nothing is opened, so nothing is closed. */
	public void close() {
	}
}
