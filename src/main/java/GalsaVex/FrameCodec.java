/*
 * Encodes and decodes a message with type code 48 that has a header part followed by a body part.
 * Encoding writes both parts into a temporary writer, adds the type header and copies the bytes
 * out; decoding stops at whichever part is incomplete.
 */
package GalsaVex;

class FrameCodec extends MessageCodec {
   HeaderCodec headerCodec = new HeaderCodec();
   BodyCodec bodyCodec = new BodyCodec();

   public FrameCodec() {
      this.typeCode = 48;
   }

   @Override
   public void encode(ByteWriter bs) throws AccessException {
      ByteWriter bsBody = new ByteWriter();
      this.headerCodec.encode(bsBody);
      this.bodyCodec.encode(bsBody);
      bsBody.writeHeader(this.typeCode);
      bs.writeBytes(bsBody.toByteArray());
   }

   @Override
   protected int decode(byte[] payload, int pos) {
      pos = this.headerCodec.parse(payload, pos);
      if (!this.headerCodec.parsed) {
         return pos;
      } else {
         pos = this.bodyCodec.parse(payload, pos);
         return !this.bodyCodec.parsed ? pos : decodeRemaining(payload, pos);
      }
   }
}
