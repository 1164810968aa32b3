package GalsaVex;

/**
 * The packet protection keys of one QUIC encryption level. TLS is not part of this driver.
 */
abstract class EncryptionLevel {
	byte[] iv;
	long largestPacketNumber = -1;

	abstract byte[] encrypt(byte[] plain, byte[] header, byte[] nonce);
	abstract byte[] decrypt(byte[] cipher, byte[] header, byte[] nonce, byte[] tag);
	abstract byte[] headerProtectionMask(byte[] sample);
}
