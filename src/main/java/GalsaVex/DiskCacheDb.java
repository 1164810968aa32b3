package GalsaVex;

/** A cache database kept in a file. */
class DiskCacheDb extends MemoryCacheDb {
	private String folder;
	private String file;

	DiskCacheDb(String file) {
		this.file = file;
	}

	public void setLocation(String folder, String file) {
		this.folder = folder;
		this.file = file;
	}
}
