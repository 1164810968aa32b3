package GalsaVex;

/** Status and progress events of a bundled file-transfer component. */
public interface StateListener {

  void onStatus(String name, int code, String message);

  void onStatusChange(String name, int code, String message);

  void onProgress(int messageID);

  void onProgressDetail(int messageID, String type, String message);
}
