package GalsaVex;

/**
 * Holds one page of a Jet file for reuse. The Jet page engine is not part of this driver.
 */
abstract class PageCache {
	static PageCache create(CacheLevel.ReferenceType type) {
		throw new UnsupportedOperationException("The Jet page engine is not part of this driver.");
	}

	/** The number of the held page, or -1. */
	abstract int getPageNumber();
	abstract ByteBuffer2 getPage(PageChannel io) throws Exception;

	/** Reads the given page into the held buffer. */
	abstract ByteBuffer2 getPage(PageChannel io, int pageNumber) throws Exception;
	abstract ByteBuffer2 newPage(PageChannel io) throws Exception;
	abstract void release() throws Exception;
}
