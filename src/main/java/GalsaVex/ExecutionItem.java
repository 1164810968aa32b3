package GalsaVex;

/** The built-in item of the running execution. */
public class ExecutionItem extends Item {

  public static final String NAME = "_execution";

  public ExecutionItem(ExecContext context) {
    super(NAME);
  }
}
