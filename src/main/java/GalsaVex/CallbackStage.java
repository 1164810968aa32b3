package GalsaVex;

/**
 * Receives the items a script pushes.
 */
public interface CallbackStage {

  void process(ExecContext context, Item item) throws AttributeException;
}
