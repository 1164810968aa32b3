package GalsaVex;

/** The events of HttpServer: request data per connection, and the events of its other modes. */
interface HttpListener {

  void onResponseLine(String connectionId, int statusCode, String statusText);

  void onResponseFlags(String connectionId, int authenticationType, boolean[] supportedMethods);

  /** The bytes of a request; isLastPart when the request is complete. */
  void onDataReceived(String connectionId, byte[] data, boolean isLastPart);

  void onHeaderValue(String connectionId, String headerLine);

  void onStatusLine(String connectionId, int fileSize, String commandLine);

  void onFileData(String connectionId, byte[] data, String filePath, String realFile, String contentType, boolean[] headerFields);

  void onCookie(String connectionId, int cookieIndex, String cookieName);

  void onConnectionClosed(String connectionId);

  void onDirectoryListing(String connectionId, String dirPath, String dirName, int[] modifier, String[] directoryNames,
      String[] directoryDates, String[] fileNames);
}
