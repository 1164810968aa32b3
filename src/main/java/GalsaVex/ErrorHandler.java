package GalsaVex;

/** An rsb:catch element of a script block (the driver's scripts have none). */
public abstract class ErrorHandler implements ScriptEvent {

  public abstract void setError(AttributeException error);

  public abstract boolean isHandled();
}
