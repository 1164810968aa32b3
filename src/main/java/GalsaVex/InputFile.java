package GalsaVex;

/** What a stat of a storage path found. */
public final class InputFile {

  private static final InputFile FILE = new InputFile(true, false);
  private static final InputFile DIRECTORY = new InputFile(false, true);
  private static final InputFile NOT_FOUND = new InputFile(false, false);

  private final boolean file;
  private final boolean directory;
  private Exception error;

  private InputFile(boolean file, boolean directory) {
    this.file = file;
    this.directory = directory;
  }

  public static InputFile file() {
    return FILE;
  }

  public static InputFile directory() {
    return DIRECTORY;
  }

  public static InputFile notFound() {
    return NOT_FOUND;
  }

  /** An existing file (the store found it without telling its kind). */
  public static InputFile create() {
    return FILE;
  }

  /** A path that could not be found or read, with the store's error. */
  public static InputFile fromError(Exception error) {
    InputFile result = new InputFile(false, false);
    result.error = error;
    return result;
  }

  public Exception getError() {
    return error;
  }

  public boolean isFile() {
    return file;
  }

  public boolean isDirectory() {
    return directory;
  }

  public boolean exists() {
    return file || directory;
  }
}
