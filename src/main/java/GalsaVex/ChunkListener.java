package GalsaVex;

/** The events of a transfer that a download or request listener receives. */
public interface ChunkListener {

  void onKey(String key, boolean[] cont);
  void onCommand(String command, String object, String objectAlias, String alias, String owner, boolean continuation);
  void onSignal(int signal, String sessionUUID);
  void onAttachmentText(int length, String data, String attachmentUUID);
  void onData(int length, String data);
  void onFileWidth(String fileName, int width, String attachmentUUID);
  void onExtraData(int length, String data);
  void onAlias(String attachmentUUID, String alias);
  void onName(String name);
  void onRowCount(int rowCount);
  void onScale(String name, int scale, String attachmentUUID);
  void onFile(byte[] bytes, String fileUUID, String name, String status, boolean[] cont);
  void onBuffer(int index, long length, int bufferSize, byte[] buffer);
  void onDataScale(int dataScale);
}
