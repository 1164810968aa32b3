package GalsaVex;

/** How a system table is read. */
public class ExecutionOptions {
  /** False lists what can be listed and skips what fails. */
  public boolean rethrowErrors = true;
}
