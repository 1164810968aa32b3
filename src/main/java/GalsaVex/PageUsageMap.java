/*
 * Reads and updates a page-usage bitmap stored in one row of a map page, delegating to one of four
 * handler classes chosen from the row's first byte and the shared flag. The outer class keeps the
 * decoded bits, the page range they cover and a modification counter. Handlers turn page numbers
 * into bit positions, write changed bytes back through the page channel, and change the stored
 * layout when a page falls outside the current range. Inline maps move their window and become
 * sub-map layouts once the span no longer fits. PageCursor walks set pages in either direction and
 * uses the counter to notice changes.
 */
package GalsaVex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracks which pages are in use, either as an inline bitmap over a range of
 * pages or as a set of separate bitmap pages referenced from the map row.
 **/

public class PageUsageMap {
	/**
	 * unused reports true only for a page inside the current range whose bit is set.
	 */
	abstract class UsageMapHandler {
		protected PageUsageMap owner;

		protected UsageMapHandler(PageUsageMap o) {
			owner = o;
		}

		public boolean unused(int page) throws Exception {
			return (owner.isInRange(page) && (owner.getBits().get(owner
					.toBitIndex(page))));
		}

		public abstract void modifyPage(int page, boolean isAlloc, boolean b)
				throws Exception;
	}

	class RangeUsageMap extends UsageMapHandler {
		/**
		 * Field initializers run after super(o), so owner is already set; the bitmap bytes run
		 * from the map start to the row end (the buffer limit), so 64 bytes give a 512-page
		 * window.
		 */
		private final int bitsPerPage = (lastOffset() - firstOffset()) * 8;

		public RangeUsageMap(PageUsageMap o) throws Exception {
			super(o);
			// The window start is stored as an int just after the type byte at bitStart.
			setInitialRange(owner.getPage().getIntAt(owner.getBitStart() + 1));
			// Reads from the position the PageUsageMap constructor left, at mapOffset, up to
			// the row end.
			owner.loadBits(owner.getPage(), 0);
		}

		protected int bitsPerPage() {
			return bitsPerPage;
		}

		protected int firstOffset() {
			return owner.getBitStart() + owner.getHeader().mapStartOffset;
		}

		protected int lastOffset() {
			return owner.getLastPageNumber();
		}

		private void setInitialRange(int rangeStart) {
			owner.setRange(rangeStart, rangeStart + bitsPerPage());
		}

		/**
		 * Pages inside the window flip their bit in the row itself and the page is rewritten;
		 * other pages go to clearRange, which may move the window or switch layouts.
		 */
		public void modifyPage(int pageNumber, boolean isAlloc,
				boolean ignoreState) throws Exception {
			if (owner.isInRange(pageNumber)) {
				int bitIndex = owner.toBitIndex(pageNumber);
				owner.setBit(pageNumber, bitIndex, owner.getPage(), isAlloc,
						ignoreState);
				owner.writeHeader();
			} else {
				clearRange(pageNumber, isAlloc, ignoreState);
			}
		}

		/**
		 * An allocation widens the current first..last set pages to include pageNumber, rounding
		 * the low end down to a multiple of 8. With 512 bits and pages 100..200, adding 50 gives
		 * 48..200, which fits, so the window moves to 48; adding 700 gives 96..700, 605 pages, so
		 * the map is converted. An empty map starts at the new page. Removing an out-of-range page
		 * throws unless ignoreState is set.
		 */
		protected void clearRange(int pageNumber, boolean isAlloc,
				boolean ignoreState) throws Exception {
			if (isAlloc) {
				int min = owner.firstPageNumber();
				int max = owner.lastPageNumber();

				if (min <= -1) {
					min = pageNumber;
					max = pageNumber;
				} else if (pageNumber > max) {
					max = pageNumber;
				} else {
					min = pageNumber;
				}

				min = PageUsageMap.alignToByte(min);

				if ((max - min + 1) < bitsPerPage()) {
					insertRange(min, pageNumber);
				} else {
					owner.convertToBitmap(pageNumber);
				}
			} else if (!ignoreState) {
				throw new IOException("Page number " + pageNumber
						+ " already removed from usage map, expected range "
						+ owner.rangeStart + " to " + owner.rangeEnd);
			}
		}

		/**
		 * Order matters: old bits are copied before resetBits clears them, and the new start is
		 * written and the window set before the replay, so each replayed addPage lands inside the
		 * new window. A pageNumber of -1 replays old pages only.
		 */
		protected void insertRange(int newMinValue, int pageNumber)
				throws Exception {
			int oldRangeStart = owner.getRangeStart();
			BitSetWrapper oldBits = (BitSetWrapper) (owner.getBits().clone());
			owner.resetBits();
			ByteBuffer2 page = owner.getPage();
			page.setPosition(owner.getBitStart() + 1);
			page.putInt(newMinValue);
			owner.writeHeader();
			setInitialRange(newMinValue);
			owner.replayBits(oldRangeStart, oldBits, pageNumber);
		}
	}

	/**
	 * Shared inline variant: allocations outside the window are ignored, and removing a page past
	 * the last set page, or from an empty map, moves the window forward through shrinkRange.
	 */
	class ClearingUsageMap extends RangeUsageMap {
		public ClearingUsageMap(PageUsageMap o) throws Exception {
			super(o);
		}

		public boolean unused(int page) throws Exception {
			throw Helpers.unsupportedOperation();
		}

		protected void clearRange(int pageNumber, boolean isAlloc,
				boolean ignoreState) throws Exception {
			if (!isAlloc) {
				int min = owner.firstPageNumber();
				int max = owner.lastPageNumber();
				if (min <= -1 || pageNumber > max) {
					shrinkRange(min, pageNumber);
				}
			}
		}

		private void shrinkRange(int min, int pageNumber) throws Exception {
			int oldEnd = owner.getRangeEnd();
			// The shift is half a window: with 512 bits, removing page 600 gives a new start of
			// 600-256 = 344, already a multiple of 8; an empty map starts at the page itself.
			int shrink = bitsPerPage() / 2;

			int newMinValue = (min <= -1) ? pageNumber : (pageNumber - shrink);

			newMinValue = PageUsageMap.alignToByte(newMinValue);

			// Old pages below the new start go through addPage, which this handler's clearRange
			// ignores for allocations.
			insertRange(newMinValue, -1);

			// An empty map marks its whole new window as set, both in the row bytes and in memory;
			// otherwise every page between the old and new window ends is added, so the extension
			// starts out set.
			if (min <= -1) {
				ByteUtil.onesFill(owner.page, firstOffset(),
						lastOffset());

				owner.writeHeader();
				owner.getBits().set(0, bitsPerPage());
			} else {
				for (int i = oldEnd; i < owner.getRangeEnd(); i++) {
					owner.addPage(i);
				}
			}

			// Now that the window covers pageNumber, its removal takes the in-range path with
			// state checking on.
			owner.modifyPage(pageNumber, false);
		}
	}

	/**
	 * Handler for rows that list sub-map page numbers in 4-byte slots; the range starts at 0, so a
	 * page number is its own bit index.
	 */
	class BitmapUsageMap extends UsageMapHandler {
		private final PageCache cache = PageCache
				.create(CacheLevel.ReferenceType.SOFT);
		/**
		 * Each sub-map page holds bits from the data offset to the page end, so a 4096-byte page
		 * with a 4-byte data offset carries 32736 bits.
		 */
		private final int bitsPerPage = (owner.getHeader().pageSize - owner
				.getHeader().mapPageDataOffset) * 8;

		public BitmapUsageMap(PageUsageMap o) throws Exception {
			super(o);
			// Slots fill the row bytes after the type byte, four bytes each. mapOffset then moves
			// to the data offset, so setBit writes into sub-map pages rather than the row.
			int slotCount = (owner.getLastPageNumber() - owner.getBitStart() - 1) / 4;
			owner.setMapOffset(owner.getHeader().mapPageDataOffset);
			owner.setRange(0, slotCount * bitsPerPage);

			for (int i = 0; i < slotCount; i++) {
				int pageNumber = owner.getPage().getIntAt(slotOffset(i));
				if (pageNumber > 0) {
					ByteBuffer2 page = this.cache.getPage(owner.getIo(),
							pageNumber);
					byte typeId = page.get();
					// Every listed sub-map page must begin with type byte 5; the bits from slot i
					// are loaded at offset i times bitsPerPage.
					if (typeId != 5) {
						throw new IOException("Looking for usage map at page "
								+ pageNumber + ", but page type is " + typeId);
					}

					page.setPosition(owner.getHeader().mapPageDataOffset);
					owner.loadBits(page, bitsPerPage * i);
				}
			}
		}

		protected int bitsPerPage() {
			return this.bitsPerPage;
		}

		public void modifyPage(int pageNumber, boolean isAlloc,
				boolean ignoreState) throws Exception {
			// Out-of-range pages are skipped when ignoreState is set and rejected otherwise. In
			// range, the slot is pageNumber / bitsPerPage and the remainder is the bit, so page
			// 40000 with 32736 bits falls in slot 1 at bit 7264. A zero slot gets a fresh sub-map
			// page, and the touched sub-map page is written in full after each change.
			if (!owner.isInRange(pageNumber)) {
				if (ignoreState) {
					return;
				} else {
					throw new IOException("Page number " + pageNumber
							+ " is out of supported range");
				}
			}

			int subMapIndex = pageNumber / bitsPerPage();
			int subMapPage = owner.getPage().getIntAt(slotOffset(subMapIndex));
			ByteBuffer2 subMapBuf = null;

			if (subMapPage > 0) {
				subMapBuf = this.cache.getPage(owner.getIo(),
						subMapPage);
			} else {
				subMapBuf = allocatePage(subMapIndex);
				// Reads the number of the page the cache just created inside allocatePage, so no
				// other page creation may happen in between.
				subMapPage = this.cache.getPageNumber();
			}

			owner.setBit(pageNumber, pageNumber - (bitsPerPage() * subMapIndex),
					subMapBuf, isAlloc, ignoreState);

			owner.getIo().writeFullPage(subMapBuf, subMapPage);
		}

		private ByteBuffer2 allocatePage(int subMapIndex)
				throws Exception {
			// Creates the sub-map page, records its number in the slot and rewrites the row's
			// page.
			ByteBuffer2 page = setInitialRange(subMapIndex);
			int newPage = this.cache.getPageNumber();
			owner.getPage().putIntAt(slotOffset(subMapIndex), newPage);
			owner.writeHeader();
			return page;
		}

		private int slotOffset(int subMapIndex) {
			return owner.getBitStart() + owner.getHeader().mapPageNumbersOffset
					+ subMapIndex * 4;
		}

		protected ByteBuffer2 setInitialRange(int subMapIndex)
				throws Exception {
			// New sub-map pages get header bytes 5 and 1 and a zero short before the bit data.
			ByteBuffer2 page = this.cache.newPage(owner.getIo());
			page.put((byte) 5);
			page.put((byte) 1);
			page.putShort((short) 0);
			return page;
		}
	}

	/**
	 * Shared sub-map variant: new sub-maps start with all bits set, and a removal that arrives
	 * while a sub-map is being created is held until the surrounding modifyPage completes.
	 */
	class DeferredUsageMap extends BitmapUsageMap {

		private boolean pendingFlag;

		private Integer pendingPage;

		public DeferredUsageMap(PageUsageMap o) throws Exception {
			super(o);
		}

		public boolean unused(int page) throws Exception {
			throw Helpers.unsupportedOperation();
		}

		@Override
		public void modifyPage(int pageNumber, boolean isAlloc,
				boolean ignoreState) throws Exception {
			// Only one removal can be held. It is replayed with ignoreState true after the outer
			// change, and the loop repeats in case replaying holds another.
			if (this.pendingFlag && !isAlloc) {
				if (this.pendingPage != null) {
					throw new IOException("Should have one pending page only");
				}

				this.pendingPage = pageNumber;
			} else {
				super.modifyPage(pageNumber, isAlloc, ignoreState);

				while (this.pendingPage != null) {
					int curPending = this.pendingPage;
					this.pendingPage = null;
					super.modifyPage(curPending, false, true);
				}
			}
		}

		@Override
		protected ByteBuffer2 setInitialRange(int pageNumber)
				throws Exception {
			try {
				this.pendingFlag = true;
				ByteBuffer2 page = super.setInitialRange(pageNumber);

				int bitMapStart = owner.getHeader().mapPageDataOffset;
				ByteUtil.onesFill(page, bitMapStart,
						owner.getHeader().pageSize - bitMapStart);
				int bitsPerPage = bitsPerPage();
				// The argument is the slot index, so slot 1 with 32736 bits marks pages
				// 32736..65471 as set in memory, matching the ones-filled data area.
				int customStart = pageNumber * bitsPerPage;
				owner.bits.set(customStart, customStart + bitsPerPage);
				return page;
			} finally {
				// Cleared in finally, so a failure during page creation cannot leave later
				// removals being held.
				this.pendingFlag = false;
			}
		}
	}

	private final SessionHost pager;

	private final int pageNumber;

	/**
	 * Byte offset of bit 0 in whichever buffer setBit writes: the row's map start for inline maps,
	 * or the data offset of a sub-map page.
	 */
	private int mapOffset;

	/**
	 * Row start of the map inside the page buffer; the byte there holds the map type.
	 */
	private final short bitStart;

	private int rangeStart;

	private int rangeEnd;

	private BitSetWrapper bits = new BitSetWrapper();

	private final ByteBuffer2 page;

	/**
	 * Raised by resetBits, addPage and every removal; cursors compare it with the value recorded
	 * at their last move.
	 */
	private int modCount;

	private UsageMapHandler mapImpl;

	private PageUsageMap(SessionHost pager, ByteBuffer2 page, int pageNumber,
			short bitStart) throws Exception {
		this.pager = pager;
		this.page = page;
		this.pageNumber = pageNumber;
		this.bitStart = bitStart;
		// Leaves the buffer positioned at mapOffset; RangeUsageMap loads its bits from
		// there.
		this.mapOffset = this.bitStart + getHeader().mapStartOffset;
		this.page.setPosition(this.mapOffset);
	}

	public SessionHost getPager() {
		return this.pager;
	}

	public JetFormat getHeader() {
		return getPager().getHeader();
	}

	public PageChannel getIo() {
		return getPager().getIo();
	}

	public static PageUsageMap openUsageMap(
			SessionHost pager, ByteBuffer2 page) throws Exception {
		// The buffer supplies one byte, passed on as bitStart, followed by a 24-bit page number;
		// maps opened this way are never shared.
		byte ptc = page.get();
		return openUsageMap(pager, ByteUtil.readUInt24(page), ptc, false);
	}

	public static PageUsageMap openUsageMap(
			SessionHost pager, int mapPageNum, int bitStart, boolean isSharedMap)
			throws Exception {
		if (mapPageNum <= 0) {
			throw Helpers.illegalStateMessage("Invalid usage map page number "
					+ mapPageNum);
		}

		JetFormat lh = pager.getHeader();
		PageChannel io = pager.getIo();
		ByteBuffer2 page = io.createPageBuffer();
		io.readPage(page, mapPageNum);
		short offset = TableReader.getRowStart(page, bitStart, lh);
		// The limit is set to the row end, which later bounds both the bitmap bytes and the slot
		// list.
		page.setLimit(TableReader.getRowEnd(page, bitStart, lh));
		byte mapType = page.getAt(offset);

		PageUsageMap map = new PageUsageMap(pager, page, mapPageNum,
				offset);
		map.initMapType(mapType, isSharedMap);
		return map;
	}

	private void initMapType(byte mapType, boolean isSharedMap)
			throws Exception {
		// Type 0 is the inline layout and type 1 the sub-map layout; shared maps get the clearing
		// or deferred variant of each, and any other byte throws an IOException.
		switch (mapType) {
		case 0:
			this.mapImpl = isSharedMap ? ((UsageMapHandler) (new ClearingUsageMap(
					this))) : new RangeUsageMap(this);
			break;
		case 1:
			this.mapImpl = isSharedMap ? ((UsageMapHandler) (new DeferredUsageMap(
					this))) : new BitmapUsageMap(this);
			break;
		default:
			throw new IOException("Unrecognized map type: " + mapType);
		}
	}

	public PageCursor getCursor() {
		return new PageCursor(this);
	}

	protected short getBitStart() {
		return this.bitStart;
	}

	protected int getLastPageNumber() {
		return getPage().getLimit();
	}

	protected void setMapOffset(int mapOffset) {
		this.mapOffset = mapOffset;
	}

	protected ByteBuffer2 getPage() {
		return this.page;
	}

	protected int getPageNumber() {
		return this.pageNumber;
	}

	protected int getRangeStart() {
		return this.rangeStart;
	}

	protected int getRangeEnd() {
		return this.rangeEnd;
	}

	protected BitSetWrapper getBits() {
		return this.bits;
	}

	protected void setRange(int rangeStart, int rangeEnd) {
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
	}

	protected boolean isInRange(int page) {
		return page >= this.rangeStart && page < this.rangeEnd;
	}

	protected int firstPageNumber() {
		// An empty map gives -2 here and -1 from last/previous, matching the end markers of the
		// forward and backward cursor directions.
		return toPageNumber(nextSetBitIndex(-1), -2);
	}

	protected int nextPageNumber(int pageNum) {
		return toPageNumber(nextSetBitIndex(toBitIndex(pageNum)), -2);
	}

	protected int nextSetBitIndex(int bitIndex) {
		return this.bits.nextSetBit(bitIndex + 1);
	}

	protected int lastPageNumber() {
		return toPageNumber(previousSetBitIndex(this.bits.length()), -1);
	}

	protected int previousPageNumber(int pageNum) {
		return toPageNumber(previousSetBitIndex(toBitIndex(pageNum)), -1);
	}

	protected int previousSetBitIndex(int bitIndex) {
		int prev;
		// Linear backward scan, returning -1 when no set bit lies below bitIndex.
		for (prev = bitIndex - 1; (prev >= 0) && (!this.bits.get(prev)); --prev);
		return prev;
	}

	protected int toPageNumber(int bitIndex, int invalidValue) {
		return (bitIndex >= 0) ? (this.rangeStart + bitIndex) : invalidValue;
	}

	protected int toBitIndex(int pageNum) {
		return (pageNum >= 0) ? (pageNum - this.rangeStart) : -1;
	}

	/**
	 * Clears the in-memory bits and the range and zero-fills the row after the type byte; callers
	 * must set a new range and replay pages afterwards.
	 */
	protected void resetBits() throws Exception {
		this.bits.clear();
		this.rangeStart = 0;
		this.rangeEnd = 0;
		++this.modCount;
		int mapOffset = getBitStart() + 1;
		int lastPageNum = getLastPageNumber();
		ByteUtil.zeroFill(this.page, mapOffset,
				lastPageNum);
	}

	protected void writeHeader() throws Exception {
		getIo().writePage(this.page, this.pageNumber, this.bitStart);
	}

	/**
	 * Reads from the buffer's position to its limit, so byte 0x05 at index 2 sets bits 16 and 18
	 * plus bitOffset. A set bit outside the range is an illegal state, so the range must be set
	 * before loading.
	 */
	protected void loadBits(ByteBuffer2 page, int bitOffset)
			throws Exception {
		for (int i = 0; page.hasRemaining(); ++i) {
			byte b = page.get();
			if (b != 0) {
				for (int j = 0; j < 8; ++j) {
					if ((b & 1 << j) != 0) {
						int bitIndex = i * 8 + j + bitOffset;
						int pageNumber = toPageNumber(bitIndex, -1);

						if (!isInRange(pageNumber)) {
							throw Helpers
									.illegalStateMessage("found page number "
											+ pageNumber
											+ " in usage map outside of expected range "
											+ this.rangeStart + " to "
											+ rangeEnd);
						}
						bits.set(bitIndex);
					}
				}
			}
		}
	}

	public boolean isPageUsed(int page) throws Exception {
		// Returns the handler's unused result, which is true for a set bit inside the range; the
		// shared variants throw instead.
		return mapImpl.unused(page);
	}

	public void addPage(int pageNumber) throws Exception {
		this.modCount++;
		mapImpl.modifyPage(pageNumber, true, false);
	}

	public void removePage(int pageNumber) throws Exception {
		// Public removal passes ignoreState true, so removing a clear page, or one outside a
		// non-shared map's range, does not throw.
		modifyPage(pageNumber, true);
	}

	private void modifyPage(int pageNumber, boolean ignoreState)
			throws Exception {
		this.modCount++;
		mapImpl.modifyPage(pageNumber, false, ignoreState);
	}

	protected void setBit(int pageNumber, int bitIndex, ByteBuffer2 page,
			boolean isAlloc, boolean ignoreState) throws Exception {

		// bitIndex 13 touches byte 1 with mask 0x20. The check uses the page's index in the
		// in-memory bits, which differs from bitIndex for sub-map pages. Adding a set page or
		// removing a clear one throws unless ignoreState is set. Only the buffer changes here;
		// callers write it.
		int byteIndex = bitIndex / 8;
		int mask = 1 << (bitIndex % 8);
		byte b = page.getAt(this.mapOffset + byteIndex);
		int checkIndex = toBitIndex(pageNumber);
		if ((this.bits.get(checkIndex) == isAlloc) && !ignoreState) {
			throw new IOException("Page number " + pageNumber + " already "
					+ (isAlloc ? "added to" : "removed from")
					+ " usage map, expected range " + this.rangeStart + " to "
					+ this.rangeEnd);
		} else {
			int newB = isAlloc ? (b | mask) : (b & ~mask);

			if (isAlloc) {
				this.bits.set(checkIndex);
			} else {
				this.bits.clear(checkIndex);
			}
			page.putAt(this.mapOffset + byteIndex, (byte) newB);
		}
	}

	/**
	 * Rewrites the row as type 1 with zeroed slots and installs a sub-map handler, which then
	 * finds no sub-map pages. It then re-adds every old page plus the one that triggered the
	 * change, allocating sub-map pages as needed.
	 */
	private void convertToBitmap(int lastPageConverted) throws Exception {
		int oldRangeStart = rangeStart;
		BitSetWrapper oldBits = (BitSetWrapper) bits.clone();
		resetBits();
		page.putAt(getBitStart(), (byte) 1);
		writeHeader();
		mapImpl = new BitmapUsageMap(this);
		replayBits(oldRangeStart, oldBits, lastPageConverted);
	}

	private void replayBits(int oldRangeStart, BitSetWrapper oldBits,
			int lastPageConverted) throws Exception {
		for (int bit = oldBits.nextSetBit(0); bit >= 0; bit = oldBits
				.nextSetBit(bit + 1)) {
			addPage(oldRangeStart + bit);
		}

		if (lastPageConverted > -1) {
			addPage(lastPageConverted);
		}
	}

	public String toString() {
		// Walks pages forward and collapses runs, so pages 3, 4, 5 and 9 become "3-5" and "9"; the
		// MIN_VALUE start keeps the first page from joining a run.
		List<String> list = new ArrayList();
		PageCursor pc = getCursor();
		int rangeStart = Integer.MIN_VALUE;
		int rangeEnd = Integer.MIN_VALUE;
		while (true) {
			int currentPage = pc.nextValue();
			if (currentPage >= 0) {
				if (currentPage == (rangeEnd + 1)) {
					rangeEnd = currentPage;
				} else {
					if (rangeEnd >= 0) {
						appendRange(list, rangeStart, rangeEnd);
					}

					rangeEnd = rangeStart = currentPage;
				}
			} else {
				break;
			}
		}

		if (rangeEnd >= 0) {
			appendRange(list, rangeStart, rangeEnd);
		}

		return Description.create(mapImpl.getClass().getSimpleName()).append("range",
				"(" + this.rangeStart + "-" + this.rangeEnd + ")").append("pageNumbers",
				list).toString();
	}

	private static void appendRange(List<String> list, int rangeStart,
			int rangeEnd) {
		if (rangeEnd > rangeStart) {
			list.add(rangeStart + "-" + rangeEnd);
		} else {
			list.add(String.valueOf(rangeStart));
		}
	}

	private static int alignToByte(int bitPosition) {
		return (bitPosition / 8) * 8;
	}

	/**
	 * Positions -1 and -2 mark before-first and after-last.
	 */
	public final class PageCursor {
		abstract class CursorDirection {
			protected PageCursor owner;

			protected CursorDirection(PageCursor c) {
				owner = c;
			}

			public abstract int step(int currentValue);

			public abstract int startMarker();

			public abstract int endMarker();
		}

		final class ForwardDirection extends CursorDirection {
			public ForwardDirection(PageCursor c) {
				super(c);
			}

			public int step(int currentValue) {
				if (currentValue == startMarker()) {
					return owner.getUsageMap().firstPageNumber();
				}
				return owner.getUsageMap().nextPageNumber(currentValue);
			}

			public int startMarker() {
				return -1;
			}

			public int endMarker() {
				return -2;
			}
		}

		final class BackwardDirection extends CursorDirection {
			public BackwardDirection(PageCursor c) {
				super(c);
			}

			public int step(int currentValue) {
				if (currentValue == startMarker()) {
					return owner.getUsageMap().lastPageNumber();
				}
				return owner.getUsageMap().previousPageNumber(currentValue);
			}

			public int startMarker() {
				return -2;
			}

			public int endMarker() {
				return -1;
			}
		}

		private final CursorDirection previousPage;

		private final CursorDirection nextPage;

		private int currentPosition;

		private int previousPosition;

		private int modCountAtMove;

		private PageUsageMap usageMap;

		public PageCursor(PageUsageMap usageMap) {
			this.usageMap = usageMap;
			// previousPage holds the forward direction and nextPage the backward one;
			// directionFor(true) picks the forward one.
			previousPage = new ForwardDirection(this);
			nextPage = new BackwardDirection(this);
			reset();
		}

		public PageUsageMap getUsageMap() {
			return this.usageMap;
		}

		private CursorDirection directionFor(boolean forward) {
			return (forward) ? previousPage : nextPage;
		}

		/**
		 * True while the map's counter still equals the value recorded at the last move, that is,
		 * when the map has not changed since.
		 */
		public boolean isExhausted() {
			return usageMap.modCount == this.modCountAtMove;
		}

		public int nextValue() {
			return advance(true);
		}

		public int previousValue() {
			return advance(false);
		}

		private int advance(boolean forward) {
			CursorDirection direction = directionFor(forward);
			// At this direction's end marker the cursor stays put unless the map has changed; in
			// that case it returns to the previous position, so the step can find pages added
			// since.
			if (currentPosition == direction.endMarker()) {
				if (isExhausted())
					return currentPosition;
				moveTo(previousPosition);
			}

			refresh();
			previousPosition = currentPosition;
			// From the start marker the step begins at the first or last page; otherwise it moves
			// to the neighbouring set page, giving the end marker when none is left.
			currentPosition = direction.step(currentPosition);
			return currentPosition;
		}

		public void reset() {
			resetForward();
		}

		public void resetForward() {
			resetTo(true);
		}

		public void resetBackward() {
			resetTo(false);
		}

		protected void resetTo(boolean forward) {
			currentPosition = directionFor(forward).startMarker();
			previousPosition = currentPosition;
			modCountAtMove = this.usageMap.modCount;
		}

		private void moveTo(int next) {
			moveBoth(next, currentPosition);
		}

		protected void moveBoth(int next, int prev) {
			// Unchanged positions only refresh; otherwise both positions are clamped and the
			// counter is recorded.
			if ((next == currentPosition) && (prev == previousPosition)) {
				refresh();
			} else {
				previousPosition = clampPage(prev);
				currentPosition = clampPage(next);
				modCountAtMove = this.usageMap.modCount;
			}
		}

		private void refresh() {
			// Only after the map changes are positions re-clamped to the current first..last span
			// and the counter recorded.
			if (!isExhausted()) {
				previousPosition = clampPage(previousPosition);
				currentPosition = clampPage(currentPosition);
				modCountAtMove = this.usageMap.modCount;
			}
		}

		private int clampPage(int position) {
			// Positions below the first set page become -1, and positions above the last become
			// -2.
			if (position < usageMap.firstPageNumber()) {
				position = -1;
			} else if (position > usageMap.lastPageNumber()) {
				position = -2;
			}

			return position;
		}

		public String toString() {
			return getClass().getSimpleName() + " CurPosition "
					+ currentPosition + ", PrevPosition " + previousPosition;
		}
	}
}
