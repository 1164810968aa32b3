package GalsaVex;

/**
 * Where a seek offset counts from.
 */
enum SeekOrigin {
	BEGIN, CURRENT, END
}
