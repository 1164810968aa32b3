package GalsaVex;

/** Log and notice events of a bundled file-transfer component. */
public interface LogListener {

  void log(int level, String agentId, String message);

  void onStatus(int statusCode);

  void onLog(String message);

  void onWarning(int messageID, String message);

  void onNotice(int messageID, String message);

  void onNoticeDetail(int messageID, String paramString1, String paramString2, String paramString3);
}
