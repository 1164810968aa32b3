/*
 * Result type that hands its constructor arguments to BaseResult unchanged and always reports its
 * command support as UNSUPPORTED.
 */
package GalsaVex;

/**
 * For Unsupported Commands.
 *
 */
public class UnsupportedCommand extends BaseResult implements Resultable {
  public UnsupportedCommand(ColumnMeta x, int command, AccessTable generator, AccessTable solver) throws Exception {
        super(x, command, generator, solver);
  }

  @Override
  public CommandSupport getCommandSupport() {
    return CommandSupport.UNSUPPORTED;
  }
}
