package GalsaVex;

/*
 * Exception thrown when an attempt is made to modify a read-only item.
 */
class ItemReadOnlyException extends AttributeException {

	/**
	 * Raised with a fixed code and message whenever a read-only item is changed.
	 */
	public ItemReadOnlyException() {
		super("rsb:item", "This item cannot be modified.");
	}
}
