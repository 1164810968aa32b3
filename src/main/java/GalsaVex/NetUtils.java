package GalsaVex;

import java.net.InetAddress;
import java.net.ServerSocket;

/** Small socket helpers of the network components. */
final class NetUtils {

  private NetUtils() {
  }

  static int localPortOf(ServerSocket socket) {
    return socket == null ? -1 : socket.getLocalPort();
  }

  static String localHostOf(ServerSocket socket) {
    return socket == null || socket.getInetAddress() == null ? "" : socket.getInetAddress().getHostAddress();
  }

  static String defaultLocalHost() {
    try {
      return InetAddress.getLocalHost().getHostAddress();
    } catch (Exception e) {
      return InetAddress.getLoopbackAddress().getHostAddress();
    }
  }

  /** The address of a host, an IPv6 one first when asked. */
  static InetAddress resolveAddress(String host, boolean preferIPv6) throws java.net.UnknownHostException {
    for (InetAddress a : InetAddress.getAllByName(host)) {
      if ((a instanceof java.net.Inet6Address) == preferIPv6) {
        return a;
      }
    }
    return InetAddress.getByName(host);
  }

  /** Wakes the threads waiting on the lock (the caller holds it). */
  static void wakeUp(Object lock) {
    lock.notifyAll();
  }

  /** Waits on the lock (the caller holds it) for at most ms milliseconds. */
  static void waitFor(Object lock, int ms) {
    try {
      lock.wait(ms);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
