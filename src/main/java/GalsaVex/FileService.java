package GalsaVex;

/** A service of a script context (createService); the driver's scripts do not use it. */
public class FileService {

  private final ExecContext context;

  public FileService(ExecContext context) {
    this.context = context;
  }
}
