/*
 * Builds column codecs that store each value behind a fixed header: 20 bytes carrying the payload
 * length at offset 16, in a buffer 23 bytes larger than the payload. createCodec picks a codec by
 * column type. Each codec strips that header before decoding and adds it when encoding, using the
 * shared wrap, unwrap, duplicate and newBuffer helpers. Decimal values also carry a 4-byte lead of
 * length, scale and sign, and are byte-swapped in word units when the buffer order differs from
 * the native order.
 */
package GalsaVex;

import java.io.IOException;
import java.nio.ByteOrder;

class ValueCodec
{
    /**
     * Prebuilt wrapped values for true and false, used by every BooleanCodec.
     */
    private static final byte[] MINUS_ONE;
    private static final byte[] ZERO;
    
    static
    {
        try {
            MINUS_ONE = wrapBytes(new byte[] {(byte)0xFF});
            ZERO = wrapBytes(new byte[] {(byte)0x00});
        } catch(Exception e) {
            // A wrap failure is rethrown as an initialisation error, so the class fails to load
            // rather than leaving these fields null.
            throw Helpers.initializationError(e);
        }
    }

    static JetColumn createCodec(JetColumn.Column column) throws Exception
    {
        // Checked in this order, so YES_NO, INTEGER and SMALL_BINARY win over isDecimal, and any
        // other type gets GenericCodec.
        if(column.type.equals(DataType.YES_NO))
            return new BooleanCodec(column);
        if(column.type.equals(DataType.INTEGER))
            return new SmallIntCodec(column);
        if(column.type.equals(DataType.SMALL_BINARY))
            return new BinaryCodec(column);
        if( column.type.isDecimal())
            return new DecimalCodec(column);
        return new GenericCodec(column);
    }

    private static byte[] unwrapBytes(byte[] bytes) throws Exception
    {
        // Arrays under 20 bytes have no room for the header and are returned as is. Otherwise the
        // length at offset 16 is read and at most that many following bytes are copied, e.g. a
        // 25-byte array holding 3 gives a 3-byte payload, and one holding 9 gives the 5 bytes
        // present.
        if(bytes.length < 20)
            return bytes;
        ByteBuffer2 buf = PageChannel.toBuffer(bytes);
        buf.setPosition(16);
        int length = buf.getInt();
        byte[] payload = new byte[Math.min(buf.remaining(), length)];
        buf.getBytes(payload);
        return payload;
    }

    private static ByteBuffer2 duplicate(ByteBuffer2 org) throws Exception
    {
        // Copies org's remaining bytes after a fresh header; flip leaves the position at 0, so the
        // result includes the header.
        ByteBuffer2 buf = newBuffer(org.remaining(), org.getOrder());
        buf.putBuffer(org);
        buf.flip();
        return buf;
    }

    // the value follows a 20 byte header that holds its length at offset 16
    private static byte[] wrapBytes(byte[] data) throws Exception
    {
        int len = data.length;
        // copyWithOffset is given a size of len + 23 and an offset of 20; len is then written at
        // offset 16 so that unwrapBytes can recover it.
        byte[] wrapped = ByteUtil.copyWithOffset(data, 0, len + 23, 20);
        PageChannel.toBuffer(wrapped).putIntAt(16, len);
        return wrapped;
    }

    private static ByteBuffer2 newBuffer(int maxLen, ByteOrder order) throws Exception
    {
        // The stored length is maxLen, the capacity, not the number of bytes written later;
        // position 20 makes writes start after the header.
        ByteBuffer2 buf = ByteBuffer2.allocate(maxLen + 23).setOrder(order);
        buf.putIntAt(16, maxLen);
        buf.setPosition(20);
        return buf;
    }

    static class SmallIntCodec extends ShortFieldEditor
    {
        SmallIntCodec(JetColumn.Column column) throws Exception
        {
            super(column);
        }

        @Override
        public short getMaxSize()
        {
            // The 23 bytes of header room are taken off the buffer size before the column limit is
            // applied.
            return (short)getColumn().limitLength(getBufferSize() - 23);
        }

        @Override
        public Object decode(byte bytes[], ByteOrder order) throws Exception
        {
            return parseValue(ValueCodec.unwrapBytes(bytes));
        }

        @Override
        protected ByteBuffer2 encode(Object data, int f, ByteOrder order) throws Exception
        {
            // Encodes with the parent, then copies the result behind a header.
            return ValueCodec.duplicate(super.encode(data, f, order));
        }


        
    }

    static class GenericCodec extends JetColumn
    {
        GenericCodec(JetColumn.Column column) throws Exception
        {
            super(column);
        }

        @Override
        public Object decode(byte bytes[], ByteOrder order) throws Exception
        {
            bytes = ValueCodec.unwrapBytes(bytes);
            // An empty payload decodes to null unless the column keeps empty values.
            if(bytes.length == 0 && !getColumn().keepsEmpty())
                return null;
            else
                return super.decode(bytes, order);
        }

        @Override
        protected ByteBuffer2 encode(Object data, int max, ByteOrder order) throws Exception
        {
            // The header length is the column's maximum length; the max argument is not used.
            ByteBuffer2 buf = writeValue(data, ValueCodec.newBuffer(getColumn().getMaxLength(), order));
            buf.flip();
            return buf;
        }


    }

    static class BinaryCodec extends LongValueColumn
    {
        BinaryCodec(JetColumn.Column column) throws Exception
        {
            super(column);
        }

        @Override
        protected int columnLength()
        {
            // Header room is subtracted from the column length before the column limit is applied.
            return getColumn().limitLength(getColumn().getLength() - 23);
        }

        @Override
        protected byte[] readBytes(byte bytes[]) throws Exception
        {
            return ValueCodec.unwrapBytes(super.readBytes(bytes));
        }

        @Override
        protected ByteBuffer2 writeValue(byte bytes[], int requestId) throws Exception
        {
            // Bytes are wrapped before the parent writes them, matching the unwrap in readBytes.
            return super.writeValue(ValueCodec.wrapBytes(bytes), requestId);
        }
    }

    static class BooleanCodec extends JetColumn
    {
        BooleanCodec(JetColumn.Column column) throws Exception
        {
            super(column);
        }

        @Override
        public boolean isVariableLength()
        {
            return false;
        }

        @Override
        public Object decode(byte bytes[], ByteOrder order) throws Exception
        {
            bytes = ValueCodec.unwrapBytes(bytes);
            // An empty payload reads as false, and any non-zero first byte reads as true.
            if(bytes.length == 0)
                return Boolean.FALSE;
            else
                return bytes[0] == 0 ? Boolean.FALSE : Boolean.TRUE;
        }

        @Override
        protected ByteBuffer2 encode(Object data, int f, ByteOrder order) throws Exception
        {
            // Ignores f and always returns one of the two prebuilt wrapped values.
            return ByteBuffer2.wrap(isTrue(data) ? ValueCodec.MINUS_ONE : ValueCodec.ZERO).setOrder(order);
        }

    }

     static class DecimalCodec extends NumericFieldEditor
    {
        DecimalCodec(JetColumn.Column column) throws Exception
        {
            super(column);
        }

        @Override
        public byte getPrecisionByte()
        {
            return (byte)getColumn().getPrecision();
        }

        @Override
        public Object decode(byte bytes[], ByteOrder order) throws Exception
        {
            bytes = ValueCodec.unwrapBytes(bytes);
            if(bytes.length == 0)
                return null;
            ByteBuffer2 buf = ByteBuffer2.wrap(bytes).setOrder(order);
            return readDecimal(buf);
        }

        @Override
        protected ByteBuffer2 encode(Object data, int maxLen, ByteOrder order) throws Exception
        {
            // The payload length is at most 20 and a multiple of 4: a buffer size of 100 gives
            // min(43, 100) - 23 = 20, and 37 gives 14, truncated to 12.
            int len = truncateToWord(Math.min(43, getBufferSize()) - 23);
            ByteBuffer2 buf = ValueCodec.newBuffer(len, order);
            writeDecimal(buf, data, len);
            buf.flip();
            return buf;
        }

        private static Decimal readDecimal(ByteBuffer2 buf) throws Exception
        {
            // Reads the layout writeDecimal produces: a short length, then scale and sign bytes,
            // then the magnitude. A positive length of 18 gives 16 magnitude bytes; zero or
            // negative falls back to the remaining bytes, and the result is rounded down to whole
            // words and capped at 16.
            short maxlength = buf.getShort();
            int len = (int)(maxlength > 0 ? maxlength : buf.remaining());
            len = truncateToWord(len - 2);
            len = Math.min(len, 16);
            int scale = buf.get();
            boolean negative = buf.get() != 0;
            byte bytes[] = ByteUtil.readBytes(buf, len);
            // Magnitude bytes are swapped word-wise only when the buffer's order differs from the
            // platform's.
            if(buf.getOrder() != ByteOrder.nativeOrder())
                alignToWord(bytes);
            return toDecimal(bytes, negative, (byte)scale);
        }

        private void writeDecimal(ByteBuffer2 buf, Object data, int maxLen) throws Exception
        {
            Object originalData = data;
            try
            {
                Decimal dec = asDecimal(data);
                originalData = dec;
                int signum = dec.signum();
                // The magnitude is stored positive, and the sign is kept separately in signum.
                if(signum < 0)
                    dec = dec.negateInPlace();
                int scaleLimit = getColumn().getScale();
                // Extra scale is reduced to the column scale before the precision check.
                if(dec.getScale() > scaleLimit)
                    dec = dec.withScale(scaleLimit);
                int scale = dec.getScale();
                if(dec.precision() > getColumn().getPrecision())
                    throw new IOException(formatMessage((new StringBuilder("Numeric value is too big for specified precision ")).append(getColumn().getPrecision()).append(": ").append(dec).toString()));
                // maxLen - 4 leaves room for the 2-byte length and the scale and sign bytes; the
                // stored length is maxLen - 2, e.g. maxLen 20 stores 18 and writes 16 magnitude
                // bytes.
                byte bytes[] = toBytes(dec, maxLen - 4);
                if(buf.getOrder() != ByteOrder.nativeOrder())
                    alignToWord(bytes);
                buf.putShort((short)(maxLen - 2));
                buf.put((byte)scale);
                // readDecimal treats any non-zero sign byte as negative.
                buf.put(signum < 0 ? (byte)-128 : (byte)0);
                buf.putBytes(bytes);
            }
            catch(ArithmeticException e)
            {
                // Arithmetic failures during conversion are reported as an out-of-range
                // IOException with the original cause attached.
                throw (IOException)(new IOException(formatMessage((new StringBuilder("Numeric value '")).append(originalData).append("' out of range").toString()))).initCause(e);
            }
        }

        private static void alignToWord(byte bytes[])
        {
            int offset = 0;
            // A length that is not a multiple of 8 has its leading 4-byte word swapped alone, then
            // each 8-byte group is swapped, e.g. 12 bytes swap 0-3 and then 4-11.
            if(bytes.length % 8 != 0)
            {
                ByteUtil.reverse4(bytes, 0);
                offset += 4;
            }
            for(; offset < bytes.length; offset += 8)
                ByteUtil.reverse8(bytes, offset);

        }

        private static int truncateToWord(int len)
        {
            // Rounds down to a multiple of 4, e.g. 22 gives 20.
            return len / 4 * 4;
        }


    }

}
