package GalsaVex;

/**
 * A statement of a script: what a script element runs.
 */
public interface ScriptEvent {

  void execute(ExecContext context) throws AttributeException;

  String getName();
}
