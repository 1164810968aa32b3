/*
 * Stores and reads long binary and text column values in one of three layouts: inline in the value
 * definition, as one row on a separate data page, or as a chain of rows across pages where each
 * row begins with the row and page of the next piece. decode checks the column type and calls
 * readBytes, directly or through readString; readBytes reads the top two bits of the leading
 * length int to pick the layout. encode turns text into bytes and calls writeValue, which picks
 * the layout by size and gets page space from a BaseCache. The cache is an IndexedCache that
 * records pages in two usage maps when setUsageMaps runs, or a DirectCache built by initialize
 * when no cache exists yet, so setUsageMaps has to run before initialize for the indexed variant
 * to be used. Each new page is stamped by writeHeader.
 */
package GalsaVex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.TreeMap;

/** 
 * Long Value 
 */

class LongValueColumn extends JetColumn  {
	
    /**
     * Page allocator used by writeValue, assigned by setUsageMaps or, when that has not run, by
     * initialize.
     */
    private BaseCache cache;

	LongValueColumn(JetColumn.Column col)  throws Exception
	{
		super(col);
	}
	
	@Override
	void setUsageMaps(PageUsageMap dataPageUsage,
			PageUsageMap tdefPageUsage) throws Exception 
	{
		// Replaces any existing cache; initialize creates a DirectCache only when the cache is
		// still null.
		this.cache = new IndexedCache(this, dataPageUsage, tdefPageUsage);
		
	}
	
	@Override
	void collectOwnedPages(TreeMap<Integer, Object> ownedPages) 
	{
        // Only IndexedCache adds entries here; the base collectKeys adds nothing.
        cache.collectKeys(ownedPages);
	}

	@Override
	void initialize() throws Exception 
	{
		// Keeps an IndexedCache that setUsageMaps created earlier.
		if(cache == null) {
			cache = new DirectCache(this);
		}
		
		super.initialize();
	}
	
	
	protected int columnLength() 
	{
		// The type's maximum size converted to its units, used as the length limit when encoding
		// text.
		return getType().toUnits( getType().getMaxSize());
	}

	@Override
	public Object decode(byte[] buffer, ByteOrder order) throws Exception {

		if (getType().equals(DataType.OLE_OBJECT)) {
			// An empty buffer means no value, so the result is null rather than an empty array.
			return buffer.length > 0 ? readBytes(buffer) : null;
		} else if (getType().equals(DataType.LONG_TEXT)) {
			return buffer.length > 0 ? readString(buffer) : null;
		} else {			
	    	throw DbErrors.wrap(new DbError( withColumnInfo("unexpected var length, long value type: " + getType())));
		}
	}
	
	@Override
	protected ByteBuffer2 encode(Object value, int length, ByteOrder order) throws Exception 
	{
		if (getType().equals(DataType.OLE_OBJECT)) {
			// binary values are written unchanged
		} else if (getType().equals(DataType.LONG_TEXT)) {
			// Text is encoded to bytes first, so both supported types reach writeValue as byte
			// data.
			value = encodeText(value, 0, columnLength(), false).array();
		} else {			
	    	throw DbErrors.wrap(new DbError( withColumnInfo("unexpected var length, long value type: " + getType())));
		}

		return writeValue(toByteArray(value), length);
	}

	protected byte[] readBytes(byte[] buffer) throws Exception {
		ByteBuffer2 innerBuf = PageChannel.toBuffer(buffer);

		// The leading int packs the data length in its low 30 bits and the storage type in its top
		// two bits; for example 0x40000010 gives length 16 and type 0x40.
		int totalLength = innerBuf.getInt();
		int dataLength = (totalLength & 0x3FFFFFFF);
		byte[] data;
		byte type = (byte) ((totalLength & 0xC0000000) >>> 24);
		int actualLength;
		// Type 0x80 is inline: the data comes straight after the length and two further ints.
		if (type == (byte) 0x80) {
			// skip two unknown ints
			innerBuf.getInt();
			innerBuf.getInt();
			actualLength = innerBuf.remaining();

			// When the buffer holds fewer bytes than declared, only the bytes present are returned
			// and a warning is logged.
			if (actualLength < dataLength) {
				log(3, withColumnInfo("Value may be truncated: expected length " + dataLength + " found " + actualLength));
				data = new byte[actualLength];
			} else {
				data = new byte[dataLength];
			}
			
			innerBuf.getBytes(data);
		} else {

			// 'buffer' references the row and the page the value is stored on
			if (buffer.length != getFormat().longValueDefSize) {
				throw new IOException(withColumnInfo("Expected " + getFormat().longValueDefSize + " bytes in long value definition, but found " + buffer.length ));
			}
	
			// A non-inline definition continues with a one-byte row number and a three-byte page
			// number that locate the first stored row.
			int rowNumber = ByteUtil.readUByte(innerBuf);
			int pageNumber = ByteUtil.readUInt24At(innerBuf, innerBuf.getPosition());				
			
			ByteBuffer2 rowbuf = getPageChannel().createPageBuffer();
			
			// value spread over several pages
			if (type == (byte) 0x00) {
				// Type 0x00: rows form a chain, each starting with a one-byte row number and a
				// 24-bit page number that point to the next piece.
				ByteArrayOutputStream collected = new ByteArrayOutputStream();

				int nextRowNumber;
				int nextPageNumber;
				int remainingLength = dataLength;
				
				// The loop stops when the declared length has been read, not when it meets a zero
				// next reference.
				while (remainingLength > 0) {

					rowbuf.clear();
					getPageChannel().readPage(rowbuf, pageNumber);
					
					short rowStart = TableReader.getRowStart(rowbuf, rowNumber, getFormat());
					short nextRowStart = TableReader.getRowEnd(rowbuf, rowNumber, getFormat());
					
					rowbuf.setPosition((int) rowStart);
					nextRowNumber = ByteUtil.readUByte(rowbuf);
					nextPageNumber = ByteUtil.readUInt24(rowbuf);
					// The 4-byte next reference is excluded from the payload; a row spanning
					// offsets 100 to 4100 gives 3996 data bytes.
					int rowLength = nextRowStart - rowStart - 4;
					
					// With 500 bytes remaining and a 3996-byte row, the row end moves back by
					// 3496, so only 500 bytes are copied.
					if (rowLength > remainingLength) {
						// cut off the unused end of the last row
						nextRowStart -= rowLength - remainingLength;
						rowLength = remainingLength;
					}

					remainingLength -= rowLength;
					
					// copy
					rowbuf.setLimit(nextRowStart);
					// The limit set just above keeps this read inside the current row.
					byte[] chunk = new byte[rowLength];
					rowbuf.getBytes(chunk);
					collected.write(chunk, 0, chunk.length);
					
					// prepare for next run
					pageNumber = nextPageNumber;
					// The reference read from this row's header chooses the page and row to load
					// on the next pass.
					rowNumber = nextRowNumber;
				}
				
				data = collected.toByteArray();
				
			} else if (type == (byte) 0x40) {
				// Type 0x40: the whole value sits in one row that has no next reference.
				getPageChannel().readPage(rowbuf, pageNumber);
					
				short rowStart = TableReader.getRowStart(rowbuf, rowNumber, getFormat());
				short rowEnd = TableReader.getRowEnd(rowbuf, rowNumber, getFormat());

				int rowLength = rowEnd - rowStart;

				// As with inline data, a row shorter than the declared length gives a shortened
				// value and a warning.
				if (rowLength < dataLength) {
					log(3, withColumnInfo("Value may be truncated: expected length " + dataLength + " found " + rowLength));
					data = new byte[rowLength];
				} else {
					data = new byte[dataLength];
				}				

				// read that many bytes into the final buffer
				rowbuf.setPosition((int)rowStart);
				rowbuf.getBytes(data);
			} else {
	    		throw new IOException(withColumnInfo("Unrecognized long value type: " + type));
			}
		}

		return data;
	}

	private String readString(byte[] buffer) throws Exception {
		byte[] data = readBytes(buffer);

		if (data == null) {
			return null;
		} else if (data.length == 0) {
			return "";
		}
		
		return decodeText(data);
	}
	
	protected ByteBuffer2 writeValue(byte[] data, int length) throws Exception 
	{
		// The size limit is checked before a layout is chosen, so oversized values fail before any
		// page is written.
		if(data.length > getType().getMaxSize()) {
			throw new IOException(withColumnInfo("value too big for column, max " + getType().getMaxSize() + 
				   ", got " + data.length));
		}
		
		// save dataStorageType in high-order byte
		byte dataStorageType = 0;
        // Data is stored inline only when the definition plus the data fits in the caller's length
        // and within maxInlineLongValueSize; otherwise a single row is used if the data fits
        // maxLongValueRowSize, and a row chain if it does not.
        int lvalLength = getFormat().longValueDefSize;
        
        // check data size
        if((getFormat().longValueDefSize + data.length <= length) && (data.length <= getFormat().maxInlineLongValueSize)) {
        	// inline
        	dataStorageType = (byte)-128;
        	// Only the inline layout makes the definition buffer larger, so that it can hold the
        	// data itself.
        	lvalLength += data.length;
        } else if(data.length <= getFormat().maxLongValueRowSize) {
        	// single page
        	dataStorageType = (byte)64;
        } else {
        	// multi-page
        	dataStorageType = (byte)0;
        }
        
        ByteBuffer2 lvalBuffer = PageChannel.allocateBuffer(lvalLength);
        // Uses the same packing that readBytes decodes; 16 bytes stored on a single page give 16 |
        // (64 << 24) = 0x40000010.
        lvalBuffer.putInt(data.length | (dataStorageType << 24));
        if(dataStorageType == (byte)-128) {
        	// inline !!
        	lvalBuffer.putInt(0);  // unknown
        	lvalBuffer.putInt(0);  // unknown
        	lvalBuffer.putBytes(data);
        } else {
			ByteBuffer2 pageBuffer = null;
			// tempFirstPage ends up as the page number and tempSecondPage as the row number that
			// are written into the definition at the end.
			int tempFirstPage = -1;
			int tempSecondPage = 0;
        	switch(dataStorageType) {
            	case (byte)64:
            		// single page
            		pageBuffer = cache.allocate(data.length);
            		// Read after allocate, because allocate may have moved to a new page.
            		tempFirstPage = cache.currentPage();
		            tempSecondPage = TableReader.addRow(pageBuffer, data.length, getFormat(), 0);
            		pageBuffer.putBytes(data);
            		// fixup page header
            		getPageChannel().writePage(pageBuffer, tempFirstPage);
            		break;
            	case (byte)0:
            		// multi-page
            		ByteBuffer2 dataBuf = ByteBuffer2.wrap(data);
            		int remLen = dataBuf.remaining();
            		// The limit starts at zero and grows by rowWriteLen on each pass, so putBuffer
            		// copies exactly one chunk per row.
            		dataBuf.setLimit(0);
            		
            		pageBuffer = cache.allocate(remLen);
            		
            		tempFirstPage = cache.currentPage();
            		// The row count taken before any row is added is the index that the first row
            		// of the chain will get.
            		tempSecondPage = TableReader.getRowCount(pageBuffer, getFormat());
            		int currentLongValPage = tempFirstPage;
            		
            		// With a maxLongValueRowSize of 4000, each row carries 3996 data bytes, so a
            		// 10000-byte value is split into rows of 3996, 3996 and 2008.
            		int maxRowLen = getFormat().maxLongValueRowSize - 4; //reserve 4 extra bytes for the next row reference
            		
					while(remLen > 0) {
            			// fixup row header
            			pageBuffer.clear();
            			int rowWriteLen = Math.min(maxRowLen, remLen);
            			ByteBuffer2 nextPageBuffer;
            			int successiveLongValPage;
            			int successiveLongValRow;
            			// When data is left over, the next page is allocated before this row is
            			// written, so that its page and row can go into this row's header.
            			if(rowWriteLen < remLen) {
            				// Drops the cache's hold on the current page; pageBuffer still
            				// references that page and writes it further below.
            				cache.releasePage();
            				nextPageBuffer = cache.allocate(remLen - rowWriteLen + 4);
            				successiveLongValPage = cache.currentPage();
            				successiveLongValRow = TableReader.getRowCount(nextPageBuffer, getFormat());
            			} else { 
            				// The last row gets a next reference of row zero on page zero.
            				nextPageBuffer = null;
            				successiveLongValPage = 0;
            				successiveLongValRow = 0;
            			}
            			
            			TableReader.addRow(pageBuffer, rowWriteLen + 4, getFormat(), 0);
            			pageBuffer.put((byte)successiveLongValRow);
            			ByteUtil.putUInt24(pageBuffer, successiveLongValPage);
            			            			
            			// create data page row
            			dataBuf.setLimit(dataBuf.getLimit() + rowWriteLen);
            			pageBuffer.putBuffer(dataBuf);
            			remLen -= rowWriteLen;
            			
            			// write the finished page
            			getPageChannel().writePage(pageBuffer, currentLongValPage);
            			
            			pageBuffer = nextPageBuffer;
            			currentLongValPage = successiveLongValPage;
            		}
            		break;
            		
            	default:
        			throw new IOException(withColumnInfo("Unrecognized long value type: " + dataStorageType));
            	
            }
        	
        	// Definition tail: row byte, 24-bit page number, then a zero int.
        	lvalBuffer.put((byte)tempSecondPage);
        	ByteUtil.putUInt24(lvalBuffer, tempFirstPage);
        	lvalBuffer.putInt(0);
       }
       
       // Flipped so that the caller reads the definition from its start.
       lvalBuffer.flip();
       
       return lvalBuffer;
       

	}
	
	/**
	 * Page header layout: two bytes of 1, the initial free space as a short, the tag LVAL, then a
	 * zero int and a zero short.
	 */
	private void writeHeader(ByteBuffer2 buffer) throws Exception 
	{
		buffer.put((byte)1);
		buffer.put((byte)1);
		buffer.putShort((short)getFormat().pageInitialFreeSpace);
		buffer.put((byte)'L');
		buffer.put((byte)'V');
		buffer.put((byte)'A');
		buffer.put((byte)'L');
		buffer.putInt(0);
		buffer.putShort((short)0);
	}
	
	abstract class BaseCache
	{
		protected LongValueColumn column;
		
		public BaseCache(LongValueColumn column) 
		{
			this.column = column; 
		}

		public ByteBuffer2 allocate(int length) throws Exception 
		{
			PageCache pageCache = pageCache();
			// Requests are capped at one row's maximum, so the large remaining lengths asked for
			// by multi-page writes still fit on one page.
			length = Math.min(length, column.getFormat().maxLongValueRowSize);
			ByteBuffer2 buffer = null;
			
			// A page number of -1 means no page is held, so a new page is allocated.
			if(pageCache.getPageNumber() != -1) {
				buffer = pageCache.getPage(column.getPageChannel());
				// first, try to reuse the current page
				if(TableReader.hasSpaceForRow(length, buffer, column.getFormat())) 
					return buffer;
			}
			
			return allocateNew(length);
		}
		
		protected ByteBuffer2 allocateNew(int length) throws Exception
		{
			PageCache pageCache = pageCache();
			ByteBuffer2 buffer = pageCache.newPage(column.getPageChannel());

			// write header
			column.writeHeader(buffer);
			return buffer;
		}

		public int currentPage() 
		{
			return pageCache().getPageNumber();
		}
		
		public void releasePage() throws Exception 
		{
			pageCache().release();
		}
		
		public void collectKeys(TreeMap<Integer, Object> ownedPages) 
		{}

		protected abstract PageCache pageCache();

	}
	
	final class IndexedCache extends BaseCache
	{
		private final PageUsageMap dataPageMap;
		private final PageUsageMap rowIndexMap;
		private final PageCache pageCache = PageCache.create(CacheLevel.ReferenceType.SOFT);
		
		public IndexedCache(LongValueColumn column, 
				PageUsageMap dataPageMap, PageUsageMap rowIndexMap) throws Exception 
		{
			super(column);
			this.dataPageMap = dataPageMap;
			this.rowIndexMap = rowIndexMap;
		}
		
		@Override
		protected PageCache pageCache()
		{
			return pageCache;
		}
		
		@Override
		protected ByteBuffer2 allocateNew(int length) throws Exception 
		{
			// Reuses a free page from the usage maps if it has room; otherwise it releases that
			// page and creates a new one, recorded in both maps.
			ByteBuffer2 buffer = TableReader.findFreePage(dataPageMap, rowIndexMap, pageCache);
			if(buffer != null) {
				if(TableReader.hasSpaceForRow(length, buffer, column.getFormat())) {
					return buffer;
				}
				
				releasePage();
			}
			
			buffer = super.allocateNew(length);			
			
			int page = currentPage();
			dataPageMap.addPage(page);
			rowIndexMap.addPage(page);
			return buffer;
		}
		
		@Override
		public void releasePage() throws Exception 
		{
			int currentPage = currentPage();
			if (currentPage != -1) {
				// On release the page leaves rowIndexMap but stays in dataPageMap.
				rowIndexMap.removePage(currentPage);
			}
			super.releasePage();
		}

		@Override
		public void collectKeys(TreeMap<Integer, Object> ownedPages) 
		{
			// The pages owned by this column are the pages of its two usage maps.
			ownedPages.put(dataPageMap.getPageNumber(), null);
			ownedPages.put(rowIndexMap.getPageNumber(), null);
		}

	}
	
	final class DirectCache extends BaseCache 
	{
		public DirectCache(LongValueColumn col)
		{
			super(col);
		}
		
		@Override
		protected PageCache pageCache()
		{
			// Shares the table's page cache, which requires the table to be a TableReader.
			return ((TableReader)column.getTable()).getPageCache();
		}
		
	}


}
