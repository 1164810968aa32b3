package GalsaVex;

/**
 * Codes of reserved virtual file names. The table is not part of this driver.
 */
final class FileNameLookup {
	private FileNameLookup() {
	}

	static int lookup(String name) {
		throw new UnsupportedOperationException("No virtual file name table.");
	}
}
