package GalsaVex;

import java.nio.ByteOrder;

/**
 * The page channel of a Jet file: reads, writes and allocates pages. Page buffers are
 * little-endian. The Jet page engine is not part of this driver.
 */
public abstract class PageChannel {
	static ByteBuffer2 toBuffer(byte[] bytes) throws Exception {
		return ByteBuffer2.wrap(bytes).setOrder(ByteOrder.LITTLE_ENDIAN);
	}

	static ByteBuffer2 allocateBuffer(int size) throws Exception {
		return ByteBuffer2.allocate(size).setOrder(ByteOrder.LITTLE_ENDIAN);
	}

	abstract ByteBuffer2 createPageBuffer() throws Exception;
	abstract void readPage(ByteBuffer2 buffer, int pageNumber) throws Exception;
	abstract void writePage(ByteBuffer2 buffer, int pageNumber) throws Exception;
	abstract void writePage(ByteBuffer2 buffer, int pageNumber, int offset) throws Exception;
	abstract void writeFullPage(ByteBuffer2 buffer, int pageNumber) throws Exception;
}
