/*
 * Socket and file helper built only on the standard Java library. Traffic class, timing, receive
 * buffer and datagram connect calls do nothing, isMulticast is always false and getFiles is always
 * empty. Datagram sockets are bound directly, and packet data is copied into a new buffer.
 * Temporary file names are probed for existence without creating the files. openWithOffset reopens
 * a file for writing from a given byte offset, cutting off any bytes past it.
 */
package GalsaVex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public class PlatformIo implements SocketFactory {
    public PlatformIo() {
    }

    @Override
    public boolean isMulticast(DatagramSocket socket) {
        return false;
    }

    @Override
    public void setTrafficClass(Socket socket, int trafficClass) throws SocketException {
    }

    @Override
    public void setConnectionTime(Socket socket, int connectionTime) throws SocketException {
    }

    @Override
    public DatagramSocket createDatagramSocket(InetAddress address, int port, boolean strict) throws IOException {
        // The address and port are passed straight to the bound socket constructor, and strict has
        // no effect here.
        return new DatagramSocket(port, address);
    }

    @Override
    public void connect(DatagramSocket socket, InetAddress address, int port) throws IllegalArgumentException, SecurityException {
    }

    @Override
    public void setDatagramTrafficClass(DatagramSocket socket, int trafficClass) throws SocketException {
    }

    @Override
    public void setReceiveBufferSize(DatagramSocket socket, int receiveBufferSize) throws SocketException {
    }

    @Override
    public void setPacketData(DatagramPacket packet, byte[] data, int index, int length) {
        // The copy gives the packet a buffer of exactly length bytes, so later changes to data do
        // not reach the packet. An index and length reaching past data make arraycopy throw.
        byte[] buffer = new byte[length];
        System.arraycopy(data, index, buffer, 0, length);
        packet.setData(buffer);
        packet.setLength(length);
    }

    @Override
    public File createTempFile() throws AccessException {
        // Names follow ipw + thread hash + counter + .tmp, so hash 42 and counter 3 give
        // ipw423.tmp. Counters 0 through 9999 are tried before error 285 is thrown. The file is
        // only named, not created, so the caller must create it.
        int id = Thread.currentThread().hashCode();
        File testFile = new File("ipw" + id + "0.tmp");

        int i = 1;
        while (testFile.exists()) {
            if (i == 10000) {
                throw new AccessException(285, "Could not create temporary file.");
            }

            testFile = new File("ipw" + id + "" + i + ".tmp");
            i++;
        }

        return testFile;
    }

    @Override
    public File createTempFileIn(String folder) throws AccessException {
        int id = Thread.currentThread().hashCode();
        // An unusable folder yields an empty prefix, so the name resolves against the current
        // working directory.
        String path = this.normalizeDirectory(folder);
        File testFile = new File(path + "ipw" + id + "0.tmp");

        int i = 1;
        while (testFile.exists()) {
            if (i == 10000) {
                throw new AccessException(285, "Could not create temporary file.");
            }

            testFile = new File(path + "ipw" + id + "" + i + ".tmp");
            i++;
        }

        return testFile;
    }

    /**
     * Returns the directory with a trailing slash only when it exists. For example, data becomes
     * data/, while null, empty or missing directories give an empty string.
     */
    private String normalizeDirectory(String directory) throws AccessException {
        if (directory != null && directory.length() > 0) {
            if (!directory.endsWith("/")) {
                directory = directory + "/";
            }

            File testFile = new File(directory);
            if (testFile.exists()) {
                return directory;
            }
        }

        return "";
    }

    @Override
    public File[] getFiles() {
        return new File[0];
    }

    /**
     * Suffix for backup names in openWithOffset, shared by all instances and increased once per
     * backup.
     */
    static int tempCounter = 0;

    @Override
    public RandomAccessFile openWithOffset(String fileName, long lastOffset) throws IOException {
        File file = new File(fileName);

        // A zero offset means starting over, so any existing file is deleted and an empty one is
        // opened.
        if (lastOffset == 0L) {
            if (file.exists()) {
                file.delete();
            }
            return new RandomAccessFile(fileName, "rw");
        }

        int read;
        if (file.exists()) {
            // The file is renamed to a backup such as out.bin0, and its first lastOffset bytes are
            // copied back under the original name. The backup is then deleted. A file shorter than
            // lastOffset is copied whole.
            File backupFile = new File(fileName + tempCounter++);
            file.renameTo(backupFile);
            FileInputStream backupReader = new FileInputStream(backupFile);
            FileOutputStream destination = new FileOutputStream(fileName);
            byte[] buffer = new byte[4096];
            long offset = 0L;
            while ((read = backupReader.read(buffer)) != -1) {
                // Copies whole buffers until the one that crosses lastOffset; with offset 4096 and
                // lastOffset 5000 only 904 bytes are written. offset advances by each read, so a
                // second 4096-byte read counts from 4096.
                boolean finished = offset + (long) read >= lastOffset;
                long limit = finished ? lastOffset - offset : (long) read;
                destination.write(buffer, 0, (int) limit);
                if (finished) {
                    break;
                }
                offset += read;
            }
            destination.close();
            backupReader.close();
            backupFile.delete();
        }
        RandomAccessFile result = new RandomAccessFile(fileName, "rw");
        // The caller owns the returned file and must close it. If the file was missing or shorter
        // than lastOffset, the position lies past the end of the data.
        result.seek(lastOffset);

        return result;
    }
}
