package GalsaVex;

import java.util.Vector;

/**
 * Protection of an extended header's entry list: decrypts and decodes the entries.
 */
interface SecurityOption {
	Vector decode(byte[] data, int offset, int length);
}
