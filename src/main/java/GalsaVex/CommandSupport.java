package GalsaVex;

/** Whether a command is supported. */
public enum CommandSupport {
  SUPPORTED, UNSUPPORTED
}
