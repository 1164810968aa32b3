package GalsaVex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Platform operations on sockets and files.
 */
interface SocketFactory {
	boolean isMulticast(DatagramSocket socket);
	void setTrafficClass(Socket socket, int trafficClass) throws SocketException;
	void setConnectionTime(Socket socket, int connectionTime) throws SocketException;
	DatagramSocket createDatagramSocket(InetAddress address, int port, boolean strict) throws IOException;
	void connect(DatagramSocket socket, InetAddress address, int port);
	void setDatagramTrafficClass(DatagramSocket socket, int trafficClass) throws SocketException;
	void setReceiveBufferSize(DatagramSocket socket, int receiveBufferSize) throws SocketException;
	void setPacketData(DatagramPacket packet, byte[] data, int index, int length);
	File createTempFile() throws AccessException;
	File createTempFileIn(String folder) throws AccessException;
	File[] getFiles();
	RandomAccessFile openWithOffset(String fileName, long lastOffset) throws IOException;
}
