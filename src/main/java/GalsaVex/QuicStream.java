package GalsaVex;

/**
 * A QUIC stream. Not part of this driver.
 */
interface QuicStream {
	int getType();
	boolean isFinished();
}
