package GalsaVex;

import java.io.IOException;

/**
 * A byte stream that may support seeking.
 */
interface SeekableStream {
	boolean canSeek();
	void seek(long offset, SeekOrigin origin) throws IOException;
	int read(byte[] b, int off, int len) throws IOException;
	void write(byte[] b, int off, int len) throws IOException;
	void close() throws IOException;
	void flush() throws IOException;
}
