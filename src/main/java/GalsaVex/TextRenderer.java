package GalsaVex;

/**
 * Turns an argument and its values into display text.
 */
public interface TextRenderer {
   String render(Argument argument, String[] values) throws ExecException;

   String renderSingle(Argument argument) throws ExecException;

   String renderDefault() throws ExecException;
}
