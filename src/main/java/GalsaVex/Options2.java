package GalsaVex;

/** How a system table is read. */
public class Options2 {
  /** False lists what can be listed and skips what fails. */
  public boolean rethrowErrors = true;
}
