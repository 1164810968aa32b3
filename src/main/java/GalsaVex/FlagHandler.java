package GalsaVex;

/**
 * Receives flag arrays keyed by command and sub-command position.
 */
public interface FlagHandler extends ResponseListener
{
  /**
   * Applies the specified flags.
   * @param currentCommand the index of the current command.
   * @param currentSubCommand the index of the current sub-command.
   * @param flags the flags to apply.
   */
  void applyFlags(int currentCommand, int currentSubCommand, boolean[] flags);
}
