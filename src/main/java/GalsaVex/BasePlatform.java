package GalsaVex;

import java.net.DatagramSocket;

/**
 * A platform that can also report a datagram socket's address-reuse flag.
 */
abstract class BasePlatform extends PlatformIo {
	public abstract boolean isReuseAddress(DatagramSocket socket);
}
