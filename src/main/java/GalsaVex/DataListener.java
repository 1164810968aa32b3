package GalsaVex;

/** The events of a cloud transfer component such as S3Client. */
public interface DataListener {
  void onStatus(int code);

  void onError(int code, String message);

  void onFlags(int start, int end, boolean[] flags);

  void onPair(String name, String value);

  void onLog(int type, String message, String time);

  void onAttribute(String name, String value);

  void onRecord(String id, String title, String urlProto, long size, String type, String modified, String ref, String origUrl, String url, boolean batched, boolean redirect);

  void onEntry(int type, String id, String name, long size, String time, String rid, String path);

  void onNotice(String id, String link);

  void onCounter(int type, long count, long price, int unit);

  void onBlock(byte[] data, String urlProto, String href, String name, boolean[] flags);

  void onText(String data);

  void onCode(int code);

  void onData(int start, long contentLength, int chunkSize, byte[] data);
}
