package GalsaVex;

/** The status table kind REPLICATE runs record into; none is registered in this driver. */
final class StatusTableRegistry {
	private static StatusTable current;

	private StatusTableRegistry() {
	}

	static StatusTable getCurrent() {
		return current;
	}
}
