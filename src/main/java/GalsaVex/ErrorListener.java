package GalsaVex;

/** Error events of a bundled file-transfer component. */
public interface ErrorListener {

  void onError(int messageID);

  void onErrorDetail(int messageID, String type, String message);
}
