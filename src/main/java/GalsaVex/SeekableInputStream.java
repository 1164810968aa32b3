package GalsaVex;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Seeks by reset and skip from the mark set at construction, so seeking only works within
 * markLimit bytes and only if the stream supports mark.
 */
public class SeekableInputStream implements SeekableStream {
	
	protected InputStream stream;
	protected long position = 0;
	protected int markLimit;

	public SeekableInputStream(String path) throws FileNotFoundException {
		// Wrapped in BufferedInputStream so mark/reset is available.
		init(new BufferedInputStream(new FileInputStream(path)), Integer.MAX_VALUE);
	}
	
	public SeekableInputStream(String path, int memorySize) throws FileNotFoundException {
		init(new BufferedInputStream(new FileInputStream(path)), memorySize);
	}
	
	public SeekableInputStream(InputStream stream) {
		init(stream, Integer.MAX_VALUE);
	}
	
	public SeekableInputStream(InputStream stream, int memorySize) {
		init(stream, memorySize);
	}
	
	private void init(InputStream stream, int memorySize) {
		this.stream = stream;
		this.markLimit = memorySize;
		this.markIfSupported();
	}
	
	private void markIfSupported() {
		if (this.canSeek()) {
			stream.mark(markLimit);
		}
	}
	
	@Override
	public boolean canSeek() {
		return stream.markSupported();
	}

	@Override
	public void seek(long start, SeekOrigin from) throws IOException {
		if (this.canSeek()) {
			stream.reset();
			switch(from) {
				case CURRENT: // reset and seek from current position 
					// After reset the stream is back at the start, so skipping by the new absolute
					// position gives relative movement.
					skipTo(position + start);
					break;
				case BEGIN: // reset and seek from begin
					skipTo(start);
					break;
				case END: // reset and seek from the end
					// Uses available() after reset as the bytes from the start, which is only
					// an estimate for many streams.
					skipTo(this.remaining() - start);
					break;
				default:
					break;
			}
		}
		else
			throw new IOException("Seek/reset is not supported.");
	}
	
	// Skips from the start until the target is reached or the stream stops advancing; position
	// records where it stopped.
	private void skipTo(long target) throws IOException {
		position = 0;
		while (position < target) {
			long skipped = stream.skip(target - position);
			if (skipped <= 0)
				break;
			position += skipped;
		}
	}
	
	@Override
	public int read(byte[] arr, int off, int len) throws IOException {
		int r0 = stream.read(arr, off, len);
		// Keeps position unchanged at end of stream, when read returns -1.
		position += (r0 == -1 ? 0 : r0);
		return r0;
	}
	
	@Override
	public void write(byte[] arr, int off, int len) throws IOException {
		// writing is not supported
	}
	
	@Override
	public void close() throws IOException {
		stream.close();		
	}
	
	@Override
	public void flush() throws IOException {
	}	
	
	public long remaining() throws IOException {
		return stream.available();
	}	
	
}
