/*
 * Declares three rendering calls, each returning text or throwing AttributeException.
 */
package GalsaVex;

public interface TextRenderer {
   String render(JsonNode argument, String[] values) throws AttributeException;

   String renderSingle(JsonNode argument) throws AttributeException;

   String renderDefault() throws AttributeException;
}
