package GalsaVex;

/** File, transfer and session events of a bundled file-transfer component. */
public interface ProcessListener {

  void onFileHeader(String name, String type, int code, String detail, long size, String origin, String destination, String userData,
      String message, boolean flag, boolean lastFlag, int status);

  void onFileStart(String name, String type, String message, boolean flag, int code);

  void onConversionTo(String format, boolean shared, long size, String name);

  void onConversion(String fromFormat, String toFormat, boolean shared, long size, String name);

  void onConversionDetail(String fromFormat, String toFormat, boolean shared, long size, String name, boolean compressed);

  void onFileDelivered(String fileType, String destination, String origin, String userdata, String message, String filename,
      String originalFileName, boolean executable);

  void onResult(int messageID, int result, boolean[] flags);

  void onFileType(String fileType, String filename);

  void onNodeChange(int messageID, String newNode, String oldNode);

  void onProperty(String key, String value);

  void onFileInfo(String type, String message, String filename, String path, String originalFileName);

  void onTransfer(String verb, String indicator, String message, long fileSize, String value1, String destination, String report,
      String report1, String value2, boolean recreatable, boolean closeId);

  void onResultCode(int result, String message);

  void onTransferDetail(int messageID, String type, String message, long fileSize, String destination, String report, String value);

  void onSetting(String key, String value);

  void onSessionEnd(int endReason, long startOffset, long endOffset, int durationSeconds);

  void onMailboxState(String mailbox, boolean[] active);

  void onRecord(String verb, String indicator, String report, int count, String name, long size, String timestamp);

  void onCommand(String[] command);

  void onList(String verb, String indicator, String report, String[] entries, boolean flag);

  void onReport(String verb, String indicator, String report, String cooking, String sending, boolean flag);

  void onEntry(String verb, String indicator, String report, int count);
}
