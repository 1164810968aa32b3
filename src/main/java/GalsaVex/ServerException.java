package GalsaVex;

/** A failure reported by a file server (such as an FTP reply). */
public class ServerException extends RuntimeException {

  public ServerException(String message, Throwable cause) {
    super(message, cause);
  }
}
