package GalsaVex;

/** The timing and outcome of one phase of a cursor's execution. */
class ExecutionStats {
	private ExecutionPhase phase;
	private long started;
	private long elapsedNanos;
	private Exception error;

	public void begin(Cursor cursor, ExecutionPhase phase) {
		this.phase = phase;
		started = System.nanoTime();
	}

	public void end(Exception error, ExtendedResults results) {
		elapsedNanos = System.nanoTime() - started;
		this.error = error;
	}
}
