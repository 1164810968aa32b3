package GalsaVex;

/** The phases of a statement that are timed. */
enum ExecutionPhase {
	EXECUTE
}
