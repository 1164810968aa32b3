package GalsaVex;

/**
 * Options of a field definition. Field definitions are not part of this driver.
 */
final class FieldOptions {
	private FieldOptions() {
	}

	static String getDelimiter(FieldDefinition field) {
		throw new UnsupportedOperationException("Field definitions are not part of this driver.");
	}
}
