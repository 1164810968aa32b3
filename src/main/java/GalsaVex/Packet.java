package GalsaVex;

import java.util.Vector;

/**
 * Base for QUIC packets. Subclasses fill headerFlags from the wire or set them before writing;
 * frames stays null until a frame is added or a payload is decrypted.
 */
class Packet {
	/**
	 * 0x80 sets the Header Form bit, so a fresh packet counts as long-header until a subclass
	 * changes the flags.
	 */
	protected int headerFlags = 0x80;
	protected long packetNumber = 0; 
	protected Vector frames = null;
	protected int packetType = -1;
	
	public int getHeaderFlags() {
		return headerFlags;
	}

	public long getPacketNumber() {
		return packetNumber;
	}
	
	public void setPacketNumber(long msgNum) {
		this.packetNumber = msgNum;
	}
	
	public int getFrameCount() {
		return frames == null ? 0 : frames.size();
	}
	
	public int getPacketType() {
		return this.packetType;
	}
	
	public Vector getFrames() {
		return this.frames;
	}
	
	public boolean isLongHeader() {
		return (this.headerFlags & 0x80) == 0x80;
	}
	
	/**
	 * Creates the frame list lazily, so getFrameCount and the frame scans must treat a null list
	 * as empty.
	 */
	public void addFrame(FrameBase frame) {
		if (frames == null)
			frames = new Vector();
		frames.add(frame);
	}
	
	public int getMaxFrameSize() {
		return -1;
	}
	
	public boolean hasAckElicitingFrame() {
		for (int i = 0; frames != null && i < frames.size(); i++) {
			FrameBase frm = (FrameBase)frames.get(i);
			if (frm.isAckEliciting())
				return true;
		}
		return false;
	}
	
	/**
	 * True as soon as any frame is neither padding nor path validation; a packet holding only
	 * those frames, or no frames at all, gives false.
	 */
	public boolean hasNonProbingFrame() {
		for (int i = 0; frames != null && i < frames.size(); i++) {
			FrameBase frm = (FrameBase) frames.get(i);
			if (frm instanceof PaddingFrame || frm instanceof PathValidationFrame)
				continue;
			return true;
		}
		return false;
	}
	
	/**
	 * Classifies the first byte without moving the buffer position: 64 means short header, 128
	 * version negotiation, and 192/208/224/240 are the masked first byte. Unknown long types give
	 * -1. The type bits are read with version 1 values only.
	 */
	public static int peekHeaderType(PacketBuffer inBuf) {
		int off0 = inBuf.position();
		int hdr0 = inBuf.getByte(off0) & 0xFF;
		if ((hdr0 & 0x80) == 0x80) { // Long Header
			int ver0 = inBuf.getInt(off0+1);
			// A version field of zero marks version negotiation whatever the type bits say, so
			// this check has to come before the type checks.
			if (ver0 == 0)					
				return 128;	// Version Negotiation Packet (Destination, Source)
			
			if ((hdr0 & 0xF0) == 0xC0) {					
				return 192;	// Initial Packet (Destination, Source, Length, Payload)
			}
			if ((hdr0 & 0xF0) == 0xD0) {					
				return 208;	// 0-RTT Protected Packet (Destination, Source, Length, Payload)
			}
			if ((hdr0 & 0xF0) == 0xE0) {					
				return 224;	// Handshake Packet (Destination, Source, Length, Payload)
			}
			if ((hdr0 & 0xF0) == 0xF0) {					
				return 240;	// Retry Packet (Destination, Source)
			}
			
			return -1;
		}
		else {
			return 64;	// 1-RTT Protected Packet
		}
	}

	/**
	 * Picks the packet class from the first byte and the version, then lets it read its own
	 * header. Version 2 maps the same type bits to different packet kinds, so each version needs
	 * its own table.
	 */
	public static Packet parsePacket(PacketBuffer inBuf, QuicContext pContext) {
		Packet pkt = null;
		int off0 = inBuf.position();
		int hdr0 = inBuf.getByte(off0) & 0xFF;
		if ((hdr0 & 0x80) == 0x80) { // Long Header
			int ver0 = inBuf.getInt(off0+1);
			if (ver0 == 0) {						
				pkt = new VersionNegotiationPacket();
				pkt.readHeader(inBuf, pContext);				
				return pkt; // Version Negotiation Packet (Destination, Source)
			}
			else if (ver0 == 0x1) {		// QUIC version 1
				if ((hdr0 & 0xF0) == 0xC0)					
					pkt = new InitialPacket(ver0); 	// Initial Packet (Destination, Source, Length, Payload)
				else if ((hdr0 & 0xF0) == 0xD0)					
					pkt = new ZeroRttPacket(ver0); 	// 0-RTT Protected Packet (Destination, Source, Length, Payload)
				else if ((hdr0 & 0xF0) == 0xE0)					
					pkt = new HandshakePacket(ver0);	// Handshake Packet (Destination, Source, Length, Payload)
				else if ((hdr0 & 0xF0) == 0xF0)					
					pkt = new RetryPacket(ver0);	// Retry Packet (Destination, Source)
				// If no type bits matched, pkt is still null here; the four masks cover every
				// long-header value with the top two bits set.
				if (pkt == null)
					throw new AccessException("Unsupported packet type: " + hdr0);
				pkt.readHeader(inBuf, pContext);
				return pkt;	
			}
			else if (ver0 == 0x6b3343cf) {	// QUIC version 2
				if ((hdr0 & 0xF0) == 0xD0)					
					pkt = new InitialPacket(ver0); 	// Initial Packet (Destination, Source, Length, Payload)
				else if ((hdr0 & 0xF0) == 0xE0)					
					pkt = new ZeroRttPacket(ver0); 	// 0-RTT Protected Packet (Destination, Source, Length, Payload)
				else if ((hdr0 & 0xF0) == 0xF0)					
					pkt = new HandshakePacket(ver0);	// Handshake Packet (Destination, Source, Length, Payload)
				else if ((hdr0 & 0xF0) == 0xC0)					
					pkt = new RetryPacket(ver0);	// Retry Packet (Destination, Source)
				if (pkt == null)
					throw new AccessException("Unsupported packet type: " + hdr0);
				pkt.readHeader(inBuf, pContext);
				return pkt;	
			}
			else
				throw new AccessException(1001, 
					"Unsupported QUIC Version: " + ver0); 
		}
		else {
			pkt = new ShortHeaderPacket();
			pkt.readHeader(inBuf, pContext);
			return pkt; // 1-RTT Protected Packet
		}
	}
	
	public void readHeader(PacketBuffer inBuf, QuicContext pContext) {
	}
	
	public void readTrailer(PacketBuffer inBuf, QuicContext pContext) {
	}
	
	/**
	 * The Length varint counts the packet number bytes plus the ciphertext and the 16-byte tag, so
	 * it has to be read before decryptBody splits the body.
	 */
	protected void parsePayload(PacketBuffer inBuf, int pktLenPos, EncryptionLevel encLevel) {
		long len0 = inBuf.readVarInt();
		
		try {
			this.decryptBody(inBuf, pktLenPos, (int)len0, encLevel);
		} catch (Exception ex) {
			throw new AccessException("Failed to parse payload: " +
					AccessException.describe(ex));
		}
	}
	
	protected void readPacketNumber(PacketBuffer inBuf, int pktLenPos, EncryptionLevel encLevel) throws Exception {
		this.packetNumber = this.decryptPacketNumber(inBuf, pktLenPos, encLevel);
	}
	
	protected void decryptPayload(PacketBuffer inBuf, int pktLenPos, int pktLen, EncryptionLevel encLevel) throws Exception {
		// Header Form (1) = 1,
		// Fixed Bit (1) = 1,
		// Long Packet Type (2),
		// Type-Specific Bits (4),
		byte hdr0 = (byte) (this.headerFlags & 0xFF);
		// Only valid after header protection has been removed; before that the low two bits are
		// still masked.
		int pktNumLen = (hdr0 & 3) + 1; // bits 0 and 1
		
		byte[] hdrByteArr = inBuf.getBytes(pktLenPos, inBuf.position() - pktLenPos);
		byte[] nonceArr = this.buildNonce(encLevel.iv, this.packetNumber);
		// The ciphertext excludes the packet number and the 16-byte tag. For example, Length 100
		// with a 2-byte number leaves 82 bytes.
		byte[] buf0 = inBuf.readBytes(pktLen - pktNumLen - 16);
		byte[] buf1 = encLevel.decrypt(buf0, hdrByteArr, nonceArr, 
				inBuf.readBytes(16));
		this.frames = FrameBase.parse(buf1);
	}
	
	protected void writePayload(PacketBuffer inBuf, int pktLenPos, EncryptionLevel encLevel) {		
		byte[] framesBuff = this.serializeFrames();
		// The Length field has to be written before the packet number and payload, which is why it
		// is computed from the serialized frames and the number length. The number length comes
		// from packetNumberLength, the same size encryptPayload writes.
		inBuf.writeVarInt((long) (framesBuff.length + this.packetNumberLength(this.packetNumber, encLevel) + 16));
		try {
			this.encryptPayload(inBuf, pktLenPos, framesBuff, encLevel);
		} catch (Exception ex) {
			throw new AccessException(ex);
		}
	}
	
	protected void writePacket(PacketBuffer outBuf, int pktStartPos, EncryptionLevel encLevel) {
		
		byte[] framesBuff = this.serializeFrames(); // Payload, (length bytes)
		int pktSize = framesBuff.length + this.encodedNumberLength() + 16;
		
		try {
			this.encryptPayload(outBuf, pktStartPos, framesBuff, encLevel);
		} catch (Exception ex) {
			throw new AccessException(ex);
		}
	}
	
	protected void appendFrames(StringBuilder sb) {
		if (frames != null && frames.size() > 0) {
			for (int i = 0; i < frames.size(); i++) {
				FrameBase frm = (FrameBase) frames.get(i);
				sb.append(" " + frm.toString());
			}
		}
	}
	
	/**
	 * Order matters: the packet number is unmasked and read first, because both the nonce and the
	 * associated data (every header byte up to the current position) depend on it.
	 */
	private void decryptBody(PacketBuffer inBuf, int pktStartPos, int pktSize, EncryptionLevel encLevel) throws Exception {
		this.packetNumber = this.decryptPacketNumber(inBuf, pktStartPos, encLevel);
		
		// Header Form (1) = 1,
		// Fixed Bit (1) = 1,
		// Long Packet Type (2),
		// Type-Specific Bits (4),
		byte hdr0 = (byte) (this.headerFlags & 0xFF);
		int pktNumLen = (hdr0 & 3) + 1; // bits 0 and 1
		
		byte[] hdrByteArr = inBuf.getBytes(pktStartPos, inBuf.position() - pktStartPos);
		byte[] nonceArr = this.buildNonce(encLevel.iv, this.packetNumber);
		byte[] buf0 = inBuf.readBytes(pktSize - pktNumLen - 16);
		byte[] buf1 = encLevel.decrypt(buf0, hdrByteArr, nonceArr, 
				inBuf.readBytes(16));
		this.frames = FrameBase.parse(buf1);
	}
	
	/**
	 * Writes the plain packet number, then sets the length bits in the first byte, then encrypts
	 * using the header as associated data. Header protection comes last because its sample is
	 * taken from the ciphertext.
	 */
	private void encryptPayload(PacketBuffer outBuf, int pktStartPos, byte[] framesBuff, EncryptionLevel encLevel) throws Exception {
		
		int pktNumPos = outBuf.position();
		int pktNumLen = this.packetNumberLength(this.packetNumber, encLevel);
		
		if (pktNumLen == 1) 
			outBuf.writeByte((int)(this.packetNumber & 0xFF)); // Packet Number (8/16/24/32)
		else if (pktNumLen == 2) 
			outBuf.writeShort((int)(this.packetNumber & 0xFFFF)); // Packet Number (8/16/24/32)
		else if (pktNumLen == 3) 
			outBuf.writeInt24((int)(this.packetNumber & 0xFFFFFF)); // Packet Number (8/16/24/32)
		else if (pktNumLen == 4) 
			outBuf.writeInt32(this.packetNumber); // Packet Number (8/16/24/32)
		
		// Header Form (1) = 1,
		// Fixed Bit (1) = 1,
		// Long Packet Type (2),
		// Type-Specific Bits (4),
		int hdr0 = this.headerFlags;
		// Assumes the low two bits of headerFlags are clear; OR cannot clear bits that are already
		// set.
		hdr0 |= ((byte) (pktNumLen - 1));
		outBuf.setByte(pktStartPos, (byte) (hdr0 & 0xFF));
		
		byte[] buf0 = outBuf.getBytes(pktStartPos, outBuf.position() - pktStartPos);
		byte[] nonceArr = this.buildNonce(encLevel.iv, this.packetNumber);					
		byte[] payloadArr = encLevel.encrypt(framesBuff, buf0, nonceArr);
		outBuf.writeBytes(payloadArr);
	
		this.encryptPacketNumber(outBuf, pktStartPos, pktNumPos, encLevel);
	}
	
	/**
	 * The 16-byte sample starts 4 bytes past the packet number offset, as if the number were
	 * always 4 bytes long, so the same sample can be taken before its real length is known.
	 */
	private long decryptPacketNumber(PacketBuffer inBuf, int pktStartPos, EncryptionLevel encLevel) throws Exception {
		long seq0 = 0;
		
		// header protection
		byte[] buf0 = encLevel.headerProtectionMask(inBuf.getBytes(inBuf.position() + 4, 16)); // assumes max 4 bytes
		
		// Long Header:
		// Header Form (1) = 1,
		// Fixed Bit (1) = 1,
		// Long Packet Type (2),
		// Type-Specific Bits (4),
		// Version (32),
		// Destination Connection ID Length (8),
		// Destination Connection ID (0..160),
		// Source Connection ID Length (8),
		// Source Connection ID (0..160),
		if (this.isLongHeader()) { // first byte 0x8x or 0xCx
			// In a long header only the low 4 bits are masked, which leaves the form, fixed and
			// type bits readable.
			this.headerFlags ^= (buf0[0] & 0xF); // & 00001111
		}
		// Short Header:
		// Header Form (1) = 0,
		// Fixed Bit (1) = 1,
		// Spin Bit (1),
		// Reserved Bits (2),
		// Key Phase (1),
		// Packet Number Length (2),
		else { // first byte 0x3x or 0x7x
			// In a short header 5 bits are masked, so the key phase bit is covered too.
			this.headerFlags ^= (buf0[0] & 0x1F); // & 00011111
		}
		
		// Writes the unmasked byte back so the header bytes used later as associated data match
		// what the sender protected.
		inBuf.setByte(pktStartPos, (byte)(this.headerFlags & 0xFF));
		
		// Unmasked Flags:
		// Long Header: Reserved Bits (2),
		// Long Header: Packet Number Length (2),
		// Short Header: Reserved Bits (3),
		int pktNumLen = this.headerFlags & 3;
		int pktNumPos = inBuf.position();
		// Packet Number (8/16/24/32)
		for (int i = 0; i <= pktNumLen; i++)
			inBuf.setByte(pktNumPos + i, (byte)((inBuf.getByte(pktNumPos + i) ^ buf0[1+i]) & 0xFF));
		
		// pktNumLen here is the encoded value 0..3, one less than the byte count.
		if (pktNumLen == 0)
			seq0 = inBuf.readByte() & 0xFF;
		else if (pktNumLen == 1)
			seq0 = inBuf.readUInt16() & 0xFFFF;
		else if (pktNumLen == 2)
			seq0 = inBuf.readUInt24();
		else if (pktNumLen == 3)
			seq0 = inBuf.readUInt32();
		
		// Turns the 1 to 4 received bytes into a full packet number near the next expected one.
		return this.expandPacketNumber(seq0, pktNumLen + 1, encLevel);
	}
	
	/**
	 * Must run after encryption, because the mask comes from ciphertext bytes that lie 4 bytes
	 * past pktNumPos.
	 */
	private void encryptPacketNumber(PacketBuffer outBuf, int pktStartPos, int pktNumPos, EncryptionLevel encLevel) throws Exception {
		byte hdr0 = outBuf.getByte(pktStartPos);
		
		int pktNumLen = hdr0 & 3;			// bits 0 and 1
		// header protection
		byte[] buf0 = encLevel.headerProtectionMask(outBuf.getBytes(pktNumPos + 4, 16));
		
		// Long Header:
		// Header Form (1) = 1,
		// Fixed Bit (1) = 1,
		// Long Packet Type (2),
		// Type-Specific Bits (4),
		// Version (32),
		// Destination Connection ID Length (8),
		// Destination Connection ID (0..160),
		// Source Connection ID Length (8),
		// Source Connection ID (0..160),
		if (this.isLongHeader()) { // first byte 0x8x or 0xCx
			hdr0 ^= (buf0[0] & 0x0F);	// bits 0-3
		}
		// Short Header:
		// Header Form (1) = 0,
		// Fixed Bit (1) = 1,
		// Spin Bit (1),
		// Reserved Bits (2),
		// Key Phase (1),
		// Packet Number Length (2),
		else {
			hdr0 ^= (buf0[0] & 0x1F); // bits 0 - 4
		}
		
		outBuf.setByte(pktStartPos, (byte)(hdr0 & 0xFF));
		// Unmasked Flags:
		// Long Header: Reserved Bits (2),
		// Long Header: Packet Number Length (2),
		// Short Header: Reserved Bits (3),
		// Packet Number (8/16/24/32)
		for (int i = 0; i <= pktNumLen; i++)
			outBuf.setByte(pktNumPos + i, (byte) ((outBuf.getByte(pktNumPos + i) ^ buf0[1+i]) & 0xFF));
	}
	
	/**
	 * Takes enough bytes to cover the gap from the largest acknowledged number, or number+1 if
	 * there is none. For example, a gap of 300 needs 10 bits, so 2 bytes.
	 */
	private int packetNumberLength(long pktNumber, EncryptionLevel encLevel) {
		long seq0 = encLevel.largestPacketNumber >= 0 ?  
				(pktNumber - encLevel.largestPacketNumber) : 
				(pktNumber + 1);
		seq0 = seq0 - 1;
		int pktNumLenBits = 1;
		while (seq0 > 0) {
			seq0 = seq0 >> 1;
			pktNumLenBits++;
		}
		return (pktNumLenBits + 7) / 8;
	}
	
	/**
	 * Picks the value congruent to the truncated bits that lies closest to largest+1. For example,
	 * largest 0x1FF and truncated 0x01 with 1 byte give 0x201.
	 */
	private long expandPacketNumber(long truncatedPktNum, int pktNumLen, EncryptionLevel encLevel) {
		long expectedPktNum = encLevel.largestPacketNumber + 1;
		int pnBitsCount = pktNumLen * 8; // pnNBits
		long pnWin = (1L << pnBitsCount);
		long pnHlfWin = pnWin/2;
		long candPktNum = (expectedPktNum & ~(pnWin - 1)) | truncatedPktNum;
		// Moves up one window when the candidate is too far below, but only if the result stays
		// under 2^62.
		if (candPktNum <= expectedPktNum - pnHlfWin && candPktNum < (1L << 62) - pnWin)
			return candPktNum + pnWin;
		if (candPktNum > expectedPktNum + pnHlfWin)
			return candPktNum - pnWin;
		
		return candPktNum;
	}
	
	/**
	 * The second parameter is the packet number, despite its name. It goes into the last 8 bytes
	 * and the result is XORed with the IV.
	 */
	private byte[] buildNonce(byte[] arrIv, long nonceLen) {
		byte[] nonce0 = new byte[arrIv.length];
		MimeUtils.putLong(nonceLen, nonce0, nonce0.length-8, 8);
		// The nonce, N, is formed by combining the packet
		// protection IV with the packet number. The 62 bits of the
		// reconstructed QUIC packet number in network byte order
		// are left-padded with zeros to the size of the IV. The
		// exclusive OR of the padded packet number and the IV forms
		// the AEAD nonce.
		for (int i = 0; i < nonce0.length; i++)
			nonce0[i] ^= arrIv[i];
		return nonce0;
	}
	
	// The size of the Packet Number field in bytes is encoded in the two
	// least significant bits of the Header Form field.
	/*
	0b00		1 byte
	0b01		2 bytes
	0b10		3 bytes
	0b11		4 bytes
	*/
	private int encodedNumberLength() {
		// Counts absolute magnitude only; packetNumberLength uses the distance from the largest
		// number instead. The two must give the same size, or the Length field will not match the
		// bytes written.
		if (this.packetNumber <= 0xFF)
			return 1;
		if (this.packetNumber <= 0xFFFF)
			return 2;
		if (this.packetNumber <= 0xFFFFFF)
			return 3;
		if (this.packetNumber <= 0xFFFFFFFFL)
			return 4;
		return -1;
	}
	
	/**
	 * Throws if frames is null; writing a packet requires at least one added frame.
	 */
	private byte[] serializeFrames() {
		// Frames are carried in QUIC packets that are protected using
		// keys from the corresponding encryption level.
		PacketBuffer outBuf = new PacketBuffer();
		for (int i = 0; i < frames.size(); i++) {
			FrameBase frm0 = (FrameBase) frames.get(i);
			frm0.writeTo(outBuf);
		}
		return outBuf.toByteArray();
	}
}
