package GalsaVex;

import java.io.InputStream;

/** Applies a connection's settings to an SSH session, through the parts of it named below. */
final class SshConfigurator {

  private SshConfigurator() {
  }

  /** The session's trace hook and its option fields. */
  interface SessionSettings {
    void setHandle(Object value);

    String getFieldValue(int idx);

    String getFieldName(int idx);
  }

  /** The transport's "name=value" options. */
  interface TransportSettings {
    String getProperty(String name) throws AttributeException;

    void loadStream(InputStream reader);
  }

  interface EventHandler {
    void logMessage(int level, String message, String detail);

    void acceptHostKey(byte[] key, String type, String fingerprint, String publicKeyType, String comment, String dupMsg, boolean[] acceptedFlag);
  }

  /** Traces the session's protocol on the connection's log (verbosity 5). */
  static void apply(SessionSettings session, ConnectRequest connection) {
    DriverLogger log = connection.getConnectionContext();
    session.setHandle(new TraceListener() {
      public void onTrace(String message) {
        if (log != null) {
          log.log(5, LogCategories.SSH, message);
        }
      }

      public void onDebug(String message) {
        onTrace(message);
      }

      public void onDataSent(byte[] data) {
      }

      public void onDataReceived(byte[] data) {
      }

      public void onPacket(byte[] command, String title, String equity, String nextmsg, String reference, String value, boolean[] compressed) {
      }

      public void onFrame(byte[] command, String title, String equity, String nextmsg, boolean[] compressed) {
      }

      public void onChunk(int messageID, long size, int count, byte[] data) {
      }

      public void onChunkDetail(int messageID, String type, String message, long size, int count, byte[] data, boolean[] flags) {
      }
    });
  }

  /** The transport gives up after the connection's Timeout. */
  static void apply(TransportSettings transport, ConnectRequest connection) throws AttributeException {
    transport.getProperty("Timeout=" + StringUtil.toInt(connection.getConnectionSetting("Timeout"), 60));
  }

  /** The log verbosity of an SSH message level (1 errors ... 5 protocol detail). */
  static int toLogLevel(int level) {
    return Math.max(1, Math.min(5, level));
  }
}
