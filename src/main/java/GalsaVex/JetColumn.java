package GalsaVex;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.TreeMap;

/**
 * A column of the Jet page engine: decodes and encodes its values in row data. The Jet page
 * engine is not part of this driver, so the operations throw.
 */
abstract class JetColumn implements Comparable {
	/** Value of a row field that is left unchanged. */
	static final Object UNSET = new Object();

	/** The definition a column is built from. */
	abstract static class Column {
		DataType type;

		abstract int limitLength(int length);
		abstract boolean keepsEmpty();
		abstract int getMaxLength();
		abstract int getLength();
		abstract int getPrecision();
		abstract int getScale();
	}

	protected JetColumn(Column column) {
	}

	static UnsupportedOperationException none() {
		return new UnsupportedOperationException("The Jet page engine is not part of this driver.");
	}

	/** The value as text. */
	static String asString(Object value) throws IOException { throw none(); }
	static Decimal toDecimal(byte[] bytes, boolean negative, byte scale) { throw none(); }
	Column getColumn() { throw none(); }
	DataType getType() { throw none(); }
	String getName() { throw none(); }
	JetFormat getFormat() { throw none(); }
	PageChannel getPageChannel() { throw none(); }
	TableReader getTable() { throw none(); }
	int getBufferSize() { throw none(); }
	boolean isVariableLength() { throw none(); }
	Object getValue(Object[] row) { throw none(); }
	void setValue(Object[] row, Object value) { throw none(); }
	void log(int level, String message) { throw none(); }
	String withColumnInfo(String message) { throw none(); }
	String formatMessage(String message) { throw none(); }
	void initialize() throws Exception { throw none(); }
	void setUsageMaps(PageUsageMap dataPages, PageUsageMap tdefPages) throws Exception { throw none(); }
	void collectOwnedPages(TreeMap<Integer, Object> ownedPages) { throw none(); }
	public Object decode(byte[] bytes, ByteOrder order) throws Exception { throw none(); }
	protected ByteBuffer2 encode(Object value, int maxLength, ByteOrder order) throws Exception { throw none(); }
	Object parseValue(byte[] bytes) throws Exception { throw none(); }
	ByteBuffer2 writeValue(Object value, ByteBuffer2 buffer) throws Exception { throw none(); }
	String decodeText(byte[] bytes) throws Exception { throw none(); }
	ByteBuffer2 encodeText(Object text, int minLength, int maxLength, boolean compress) throws Exception { throw none(); }
	byte[] toByteArray(Object value) throws Exception { throw none(); }
	boolean isTrue(Object value) { throw none(); }
	Decimal asDecimal(Object value) { throw none(); }
	byte[] toBytes(Decimal value, int length) { throw none(); }

	@Override
	public int compareTo(Object other) { throw none(); }
}
