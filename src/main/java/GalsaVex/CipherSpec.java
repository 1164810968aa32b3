/*
 * Describes a block cipher with fixed 64-bit blocks and IVs and a 128-bit default key. It fills in
 * random keys and IVs of those lengths and passes the key, IV, mode, padding and block length to
 * new encrypting or decrypting engines.
 */
package GalsaVex;

public class CipherSpec extends CipherAlgorithm {
   public CipherSpec() {
      // Key sizes run in 8-bit steps up to 128 bits, starting at 8 when LIMITED_KEYS is set and at
      // 112 otherwise.
      this.keySizes = new SizeRange[]{new SizeRange(ByteConstants.LIMITED_KEYS ? 8 : 112, 128, 8)};
      this.blockSizes = new SizeRange[]{new SizeRange(64, 64, 0)};
      this.ivLength = 64;
      this.blockLength = 64;
      this.keyLength = 128;
      this.mode = 1;
      this.padding = 1;
   }

   @Override
   public void generateKey() throws CryptoException {
      // 128 bits / 8 gives a 16-byte random key.
      setKey(RandomBytes.next(this.keyLength / 8));
   }

   @Override
   public void generateIv() throws CryptoException {
      // 64 bits / 8 gives an 8-byte random IV.
      setIv(RandomBytes.next(this.ivLength / 8));
   }

   @Override
   public CipherEngine createEncryptor(byte[] key, byte[] iv) throws CryptoException {
      return new EncryptingEngine(key, iv, mode, this.padding, this.blockLength);
   }

   @Override
   public CipherEngine createDecryptor(byte[] key, byte[] iv) throws CryptoException {
      return new DecryptingEngine(key, iv, mode, this.padding, this.blockLength);
   }
}
