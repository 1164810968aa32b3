/*
 * An expression node of VALUE kind that does not allow null. Its text comes from resolve() and is
 * appended to a builder only when present.
 */
package GalsaVex;

import java.util.List;

public class ValueExpression extends ExpressionNode implements ValueSource {
   public ValueExpression(String name, List<ExpressionNode.Token> list, int startLine, int endLine) throws Exception {
      super(name, list, startLine, endLine, Link.Kind.VALUE);
   }

   public String getText() throws Exception {
      return resolve().text;
   }

   @Override
   protected boolean allowsNull() {
      return false;
   }

   @Override
   protected void appendTo(StringBuilder buf) throws Exception {
      String text = getText();
      // A null text appends nothing, rather than the word null.
      if (text != null) {
         buf.append(text);
      }
   }
}
