package GalsaVex;

/** A session's cache of downloaded files. Nothing in this driver fills it. */
class FileCache {
	FileCache(Database session, Object options) {
	}

	/** Nothing is held open, so nothing is released. */
	public void close() {
	}
}
