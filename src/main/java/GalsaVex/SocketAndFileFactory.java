/*
 * Supplies platform sockets and files: datagram sockets bound with an optional address-reuse flag,
 * the file system roots, and random-access files cut or extended to a given length.
 */
package GalsaVex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class SocketAndFileFactory extends BasePlatform implements SocketFactory {
   @Override
   public boolean isReuseAddress(DatagramSocket socket) {
      try {
         return socket.getReuseAddress();
      } catch (Throwable e) {
         return false;
      }
   }

   @Override
   public DatagramSocket createDatagramSocket(InetAddress address, int port, boolean reuseAddress) throws IOException {
      try {
         // The socket is created unbound so that address reuse can be set before bind; if any step
         // fails, a socket bound directly by the constructor, without that setting, is returned.
         DatagramSocket ds = new DatagramSocket(null);
         ds.setReuseAddress(reuseAddress);
         ds.bind(new InetSocketAddress(address, port));
         return ds;
      } catch (Throwable e) {
         return new DatagramSocket(port, address);
      }
   }

   @Override
   public File[] getFiles() {
      return File.listRoots();
   }

   @Override
   public RandomAccessFile openWithOffset(String path, long length) throws IOException {
      RandomAccessFile file = new RandomAccessFile(path, "rw");
      // Seeking first leaves the file pointer at length after setLength, so writes continue at the
      // end: a 100-byte file opened with 40 is cut to 40 bytes with the pointer at 40.
      file.seek(length);
      file.setLength(length);
      return file;
   }
}
