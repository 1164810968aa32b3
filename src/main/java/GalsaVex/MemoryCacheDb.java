package GalsaVex;

/** A cache database and its connection (the in-memory query cache). */
class MemoryCacheDb {
	private DbConnection connection;

	public DbConnection getConnection() {
		return connection;
	}

	public void setConnection(DbConnection connection) {
		this.connection = connection;
	}
}
