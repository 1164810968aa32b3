package GalsaVex;

/**
 * Receives the bytes a traced stream reads, under a label.
 */
interface StreamTracer {
	void note(String label, String record);
	void trace(String label, byte[] b, int off, int len);
}
