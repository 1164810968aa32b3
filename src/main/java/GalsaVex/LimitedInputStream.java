package GalsaVex;

import java.io.ByteArrayInputStream;
import java.io.IOException;

// Reads at most `limit` bytes from the wrapped stream.
public class LimitedInputStream extends ByteArrayInputStream {
    private int limit;
    private int position;
    private ByteArrayInputStream source;

    public LimitedInputStream(ByteArrayInputStream chainedStream, int limit) {
        super(new byte[0]);
        this.limit = limit;
        this.position = 0;
        this.source = chainedStream;
    }

    @Override
    public synchronized int read() {
        int read;
        if (this.position < this.limit) {
            read = this.source.read();
            if (read == -1) {
                return -1;
            }
            this.position++;
            return read;
        }
        read = -1;
        return read;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) {
        int read;
        // If the whole request fits under the limit, position moves by len, not by the number of
        // bytes actually read.
        if (this.position + len <= this.limit) {
            read = this.source.read(b, off, len);
            if (read == 0 || read == -1) {
                return read;
            }
            this.position += len;
            return read;
        }
        // Otherwise at most the remaining bytes are read, and position is set straight to the
        // limit.
        read = this.source.read(b, off, this.limit - this.position);
        if (read == 0 || read == -1) {
            return read;
        }
        this.position = this.limit;
        return read;
    }

    @Override
    public long skip(long n) {
        // Casting to long avoids int overflow when n is large.
        if (this.position + n <= ((long) this.limit)) {
            long skipped = this.source.skip(n);
            this.position += (int) skipped;
            return skipped;
        }
        long skipped = this.source.skip(((long) this.limit) - ((long) this.position));
        this.position += (int) skipped;
        return skipped;
    }

    @Override
    public synchronized int available() {
        // Never reports more than the bytes left before the limit.
        return Math.min(this.limit - this.position, this.source.available());
    }
}
