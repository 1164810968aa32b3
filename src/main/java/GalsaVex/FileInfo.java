package GalsaVex;

/** The result of deleting a storage path. */
public final class FileInfo {

  public final boolean succeeded;
  private final Exception error;

  private FileInfo(boolean succeeded, Exception error) {
    this.succeeded = succeeded;
    this.error = error;
  }

  public static FileInfo success() {
    return new FileInfo(true, null);
  }

  public static FileInfo failure(Exception error) {
    return new FileInfo(false, error);
  }

  public Exception getError() {
    return error;
  }
}
