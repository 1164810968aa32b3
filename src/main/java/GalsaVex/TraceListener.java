package GalsaVex;

/** Protocol trace events of a bundled file-transfer component. */
public interface TraceListener {

  void onDataSent(byte[] data);

  void onDataReceived(byte[] data);

  void onPacket(byte[] command, String title, String equity, String nextmsg, String reference, String value, boolean[] compressed);

  void onTrace(String message);

  void onFrame(byte[] command, String title, String equity, String nextmsg, boolean[] compressed);

  void onDebug(String message);

  void onChunk(int messageID, long size, int count, byte[] data);

  void onChunkDetail(int messageID, String type, String message, long size, int count, byte[] data, boolean[] flags);
}
