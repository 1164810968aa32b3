package GalsaVex;

/** A result that says whether its command is supported. */
public interface Resultable {

  CommandSupport getCommandSupport();
}
