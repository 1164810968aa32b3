/*
 * Wraps a ByteArrayInputStream and caps how many bytes can be consumed through it. The inherited
 * buffer is empty, so every read and skip goes to source. position counts the bytes consumed
 * through this wrapper, and each call is clamped to limit minus position. readAllBytes and
 * transferTo loop over the three-argument read, so they stop at the cap too.
 */
package GalsaVex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

// Reads at most `limit` bytes from the wrapped stream.
public class LimitedInputStream extends ByteArrayInputStream {
    /**
     * Set once; with limit 0 every read returns -1 at once.
     */
    private int limit;
    private int position;
    private ByteArrayInputStream source;

    public LimitedInputStream(ByteArrayInputStream chainedStream, int limit) {
        // Empty inherited buffer, so inherited methods that are not overridden here see no data.
        super(new byte[0]);
        this.limit = limit;
        this.position = 0;
        this.source = chainedStream;
    }

    @Override
    public synchronized int read() {
        int read;
        // Past the cap, -1 comes back without touching source, so its remaining bytes stay there
        // for other readers.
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
        // If the whole request fits under the limit, position moves by the number of bytes read.
        if (this.position + len <= this.limit) {
            read = this.source.read(b, off, len);
            // A zero-length request or the end of source returns directly and leaves position
            // unchanged.
            if (read == 0 || read == -1) {
                return read;
            }
            this.position += read;
            return read;
        }
        // Otherwise at most the remaining bytes are read.
        if (this.position >= this.limit) {
            return -1;
        }
        // For example limit 10, position 7 and len 8192 ask source for only 3 bytes.
        read = this.source.read(b, off, this.limit - this.position);
        if (read == 0 || read == -1) {
            return read;
        }
        this.position += read;
        return read;
    }

    @Override
    public synchronized byte[] readAllBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Ends on -1, which the cap produces once position reaches limit.
        while ((n = read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public synchronized long transferTo(OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }

    @Override
    public long skip(long n) {
        // For example limit 10 and position 4: n 3 skips up to 3, while n 20 takes the else path
        // and skips at most 6; position moves by what source actually skipped.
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
        // For example limit 10, position 4 and 100 bytes left in source give 6.
        return Math.min(this.limit - this.position, this.source.available());
    }
}
