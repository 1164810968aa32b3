/*
 * Carries a packet header made of a flags byte, a 4-byte version and length-prefixed destination
 * and source byte strings. readFields and writeFields handle the fields in the same order, and
 * appendDetails prints the version and both addresses in hex. encodedNumberLength returns the
 * source, and serializeFrames returns the destination.
 */
package GalsaVex;

class SourceDestHeader extends Packet {
   protected long version = 0L;
   protected byte[] destination = ByteConstants.EMPTY_BYTES;
   protected byte[] source = ByteConstants.EMPTY_BYTES;

   public byte[] encodedNumberLength() {
      return source;
   }

   public byte[] serializeFrames() {
      return destination;
   }

   public void setVersion(long ver) {
      this.version = ver;
   }

   public void setSource(byte[] addr) {
      this.source = addr;
   }

   public void setDestination(byte[] addr) {
      this.destination = addr;
   }

   protected void readFields(PacketBuffer is) {
      // The order here must match writeFields: flags, version, destination, then source.
      int fb = (is.readByte() & 0xff);
      this.headerFlags = fb;
      // Masks to read the int as unsigned; for example, all bits set gives 4294967295.
      this.version = (is.readInt() & 0xffffffffL);
      int len = (is.readByte() & 0xff);
      // A zero length uses the shared empty array and reads no bytes.
      if (len == 0) {
         this.destination = ByteConstants.EMPTY_BYTES;
      }
      else {
         this.destination = is.readBytes(len);
      }
      int len2 = (is.readByte() & 0xff);
      if (len2 == 0) {
         this.source = ByteConstants.EMPTY_BYTES;
      }
      else {
         this.source = is.readBytes(len2);
      }
   }

   protected void writeFields(PacketBuffer os) {
      os.writeByte(this.headerFlags);
      os.writeInt32(this.version);
      // The length is written as one byte and read back unsigned, so addresses of 0 to 255 bytes
      // round trip.
      os.writeByte(this.destination.length);
      os.writeBytes(this.destination);
      os.writeByte(this.source.length);
      os.writeBytes(this.source);
   }

   protected void appendDetails(StringBuilder sb) {
      sb.append("Ver(0x" + ByteStrings.toHex(this.version, 4) + "), Src(" + MimeUtils.toHexString(this.source) + "), Dest(" + MimeUtils.toHexString(this.destination) + ")");
   }
}
