/*
 * Wraps a source stream so that the bytes it yields, preceded by a caller-supplied MIC header
 * block, are fed into a message digest as they are read. The constructor preloads the header into
 * the read buffer, so it is both hashed and returned first. When the source reports end of data,
 * finishVerification finalizes the digest once. If setVerificationData gave it a directory, it
 * also writes an XML verification file there. getDigest and getMicHeader only have values after
 * the stream has been read to its end.
 */
package GalsaVex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MdnDigestInputStream extends InputStream
{
	/**
	 * Selects the hash: 1 sha1, 2 md5, 3 sha-224, 4 sha-256, 5 sha-384, 6 sha-512. Any other value
	 * leaves the engine uninitialized.
	 */
	private int digestType;
	private int position;
	private int count;
	/**
	 * Guards finishVerification so that reads after end of stream neither refinalize the digest
	 * nor rewrite the file.
	 */
	private boolean finished;
	private byte[] buffer;
	private byte[] digest;
	private String outputDir;
	private String originalMdnOptions;
	private String outputFileName;
	private String customData;
	private InputStream source;
	private CryptoEngine digestEngine;

	public MdnDigestInputStream(InputStream source, String mic, int algorithm) {
		digestType = 0;
		count = 0;
		finished = false;
		buffer = new byte[65536];
		digest = null;
		outputDir = "";
		originalMdnOptions = "";
		outputFileName = "";
		customData = "";
		this.source = null;
		digestEngine = new CryptoEngine();
		this.source = source;
		digestType = algorithm;
		initDigest();
		// The header is made to end in a blank line: "abc" and "abc\r\n" both become
		// "abc\r\n\r\n". An empty header stays empty.
		if (mic.length() > 0 && !mic.endsWith("\r\n\r\n")) {
			if (mic.endsWith("\r\n")) {
				mic += "\r\n";
			} else {
				mic += "\r\n\r\n";
			}
		}
		byte[] micBytes = ByteStrings.toBytes(mic);
		updateDigest(micBytes);
		// The header must fit the 65536-byte buffer. position stays 0, so the first reads return
		// these bytes before any source data.
		System.arraycopy(micBytes, 0, buffer, 0, micBytes.length);
		count = micBytes.length;
	}

	public void setVerificationData(String tempDir, String options, String filename, String data) {
		outputDir = tempDir;
		originalMdnOptions = options;
		outputFileName = filename;
		customData = data;
	}

	public byte[] getDigest() {
		return digest;
	}

	public byte[] getEncodedDigest() {
		return digest == null ? null : ByteStrings.encodeBase64(digest, false);
	}

	public int read() throws IOException {
		if (position >= count) {
			// At end of data each call refills again, so the source is read repeatedly; finished
			// keeps finalization to one run.
			fillBuffer();
		}
		if (count <= 0) {
			return -1;
		}
		return buffer[position++] & 0xFF;
	}

	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		// The first byte comes from read(), so the result is never 0 when len is positive.
		int val = read();
		if (val == -1) {
			return -1;
		}
		b[off] = (byte) val;
		int copied = 1;
		while (copied < len) {
			if (position >= count) {
				fillBuffer();
			}
			if (count <= 0) {
				break;
			}
			int n = Math.min(len - copied, count - position);
			System.arraycopy(buffer, position, b, off + copied, n);
			copied += n;
			position += n;
		}
		return copied;
	}

	public int available() throws IOException {
		// Counts only the source, not header or buffered bytes that have not been read yet.
		return source.available();
	}

	public void close() throws IOException {
		source.close();
	}

	private void fillBuffer() throws IOException {
		// A source read that returns 0 is treated the same as end of stream.
		count = source.read(buffer, 0, buffer.length);
		position = 0;
		if (count <= 0) {
			finishVerification();
		} else {
			updateDigest(buffer, 0, count);
		}
	}

	private void initDigest() throws AccessException {
		try {
			digestEngine = new CryptoEngine();
			// In FIPS mode, md5 is never initialized, so the digest stays null and the MIC header
			// stays empty.
			if (digestType == 2 && !ByteConstants.fipsMode) {
				digestEngine.init("md5");
			}
			if (digestType == 1) {
				digestEngine.init("sha1");
			}
			if (digestType == 4) {
				digestEngine.init("sha-256");
			}
			if (digestType == 5) {
				digestEngine.init("sha-384");
			}
			if (digestType == 6) {
				digestEngine.init("sha-512");
			}
			if (digestType == 3) {
				digestEngine.init("sha-224");
			}
		} catch (Exception ex) {
			throw new AccessException(10220, "Unknown crypto error: " + AccessException.describe(ex));
		}
	}

	private void updateDigest(byte[] input) throws AccessException {
		if (!digestEngine.isUninitialized()) {
			try {
				digestEngine.update(input, false);
			} catch (CryptoException ex) {
				throw new AccessException(ex);
			}
		}
	}

	private void updateDigest(byte[] input, int offset, int length) throws AccessException {
		if (!digestEngine.isUninitialized()) {
			try {
				digestEngine.update(input, offset, length, false);
			} catch (CryptoException ce) {
				throw new AccessException(ce);
			}
		}
	}

	private void finishVerification() throws AccessException {
		if (!finished) {
			finished = true;
			if (!digestEngine.isUninitialized()) {
				try {
					digestEngine.update(new byte[0], true);
					digest = digestEngine.getHash();
				} catch (CryptoException ex) {
					throw new AccessException(ex);
				}
			}
			// The file is written only when setVerificationData supplied a non-empty directory
			// before the stream ended. customData is omitted when empty, and values are inserted
			// without escaping.
			if (!outputDir.equals("")) {
				StringBuffer sb = new StringBuffer();
				sb.append("<AsyncMDNVerificationData>\n");
				sb.append("<OriginalContentMIC>" + getMicHeader() + "</OriginalContentMIC>\n");
				sb.append("<OriginalMDNOptions>" + originalMdnOptions + "</OriginalMDNOptions>\n");
				if (!ByteStrings.isNullOrEmpty(customData)) {
					sb.append("<CustomData>" + customData + "</CustomData>\n");
				}
				sb.append("</AsyncMDNVerificationData>\n");
				File file = new File(outputDir, outputFileName);
				FileOutputStream outputStream = null;
				byte[] data = ByteStrings.toBytes(sb.toString());
				try {
					outputStream = new FileOutputStream(file);
					outputStream.write(data, 0, data.length);
				} catch (IOException ex) {
					throw new AccessException(ex, 10614, AccessException.describe(ex));
				} finally {
					// A failure while closing the file is ignored, so only write errors surface.
					try {
						if (outputStream != null) {
							outputStream.close();
						}
					} catch (IOException ex) {
					}
				}
			}
		}
	}

	/**
	 * Produces "<base64 digest>, <algorithm>\r\n", or the empty string while the digest is null.
	 */
	public String getMicHeader() {
		String mic = "";
		if (digest != null) {
			mic += ByteStrings.toText(getEncodedDigest());
			if (digestType == 2) {
				mic += ", md5\r\n";
			} else if (digestType == 1) {
				mic += ", sha1\r\n";
			} else if (digestType == 4) {
				mic += ", sha-256\r\n";
			} else if (digestType == 5) {
				mic += ", sha-384\r\n";
			} else if (digestType == 6) {
				mic += ", sha-512\r\n";
			} else if (digestType == 3) {
				mic += ", sha-224\r\n";
			}
		}
		return mic;
	}
}
