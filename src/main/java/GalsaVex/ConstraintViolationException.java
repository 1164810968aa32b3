package GalsaVex;

/**
 * A change would break a table constraint.
 */
class ConstraintViolationException extends IllegalStateException {
	ConstraintViolationException(String message) {
		super(message);
	}
}
