package GalsaVex;

import java.util.Vector;

/**
 * Prints OpenPGP packets. OpenPGP is not part of this driver.
 */
final class PacketPrinter {
	private PacketPrinter() {
	}

	static void print(Buffer out, Vector packets, boolean details) {
		throw new UnsupportedOperationException("OpenPGP is not part of this driver.");
	}
}
