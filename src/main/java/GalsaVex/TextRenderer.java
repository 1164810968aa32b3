package GalsaVex;

/**
 * Turns an argument and its values into display text.
 */
public interface TextRenderer {
   String render(Argument argument, String[] values) throws AttributeException;

   String renderSingle(Argument argument) throws AttributeException;

   String renderDefault() throws AttributeException;
}
