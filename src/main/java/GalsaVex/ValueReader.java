package GalsaVex;

/**
 * Decodes raw column values. The result-column reader is not part of this driver.
 */
final class ValueReader {
	private ValueReader() {
	}

	static ColumnValue read(RawValue raw, long length) {
		throw new UnsupportedOperationException("The result-column reader is not part of this driver.");
	}
}
