/*
 * Encodes a byte array with an `Encoder`. `encode` passes no key settings. `encodeWithKey` applies
 * HMAC key and algorithm settings only for format 10, and an encryption key for any format, before
 * running the encoder and returning its output.
 */
package GalsaVex;

public class EncodingUtil {

	public static byte[] encode(byte[] binaryData, int format) throws AttributeException {
		return encodeWithKey(binaryData, format, null, null, null, null);
	}

	public static byte[] encodeWithKey(byte[] binaryData, int format, String keyValue, String algorithm, String hashAlgorithm, String cryptoInfo) throws AttributeException {
		// Null input is returned as null without creating an encoder.
		if (binaryData == null)
			return binaryData;
		Encoder converter = new Encoder();
		converter.config("GUIAvailable=false");
		if (format == 10) {
			if (!StringUtil.isNullOrEmpty(keyValue))
				converter.config("HMACKey=" + keyValue);
			if (!StringUtil.isNullOrEmpty(algorithm)) {
				// When both are set, the algorithm and hash name are joined with a hyphen, so "A"
				// and "B" give "A-B".
				if (StringUtil.isNullOrEmpty(hashAlgorithm))
					converter.config("HMACAlgorithm=" + algorithm);
				else
					converter.config("HMACAlgorithm=" + algorithm + "-" + hashAlgorithm);
			}
		}
		if (!StringUtil.isNullOrEmpty(cryptoInfo)) {
			converter.setKey(cryptoInfo);
			converter.setKeyEnabled(true);
		}
		converter.setInput(binaryData);
		converter.setFormat(format);
		converter.encode();
		if (format == 0)
			throw DbErrors.wrapUnsupported((new DbError.Builder())
					.message("The UUencoding is not supported.").build());
		return converter.getOutput();
	}
}
