package GalsaVex;

import java.util.Vector;

/**
 * Decodes the entry list of an extended header; without a security option there are no entries.
 */
final class EntryDecoder {
	private EntryDecoder() {
	}

	static Vector decode(byte[] data, int offset, int length, SecurityOption option) {
		return option == null ? new Vector() : option.decode(data, offset, length);
	}
}
