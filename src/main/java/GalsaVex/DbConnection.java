package GalsaVex;

/** A JDBC connection to a cache database, opened and closed around its use. */
interface DbConnection {
	void open() throws Exception;

	void close() throws Exception;
}
