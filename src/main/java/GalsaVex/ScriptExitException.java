package GalsaVex;

/** Ends a script quietly (rsb:exit). */
public class ScriptExitException extends AttributeException {

  public ScriptExitException(String code) {
    super(code, "The script exited.");
  }
}
