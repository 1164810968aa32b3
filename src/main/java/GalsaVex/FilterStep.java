/*
 * Decides whether a query statement is kept or dropped by looking at its result expression.
 * filterStatement returns null, which drops the statement, when the result is a string constant.
 * The result also counts as a string constant when it is a pass-through function whose single
 * parameter is a string constant. A result given by name is first resolved through the context
 * root, and only when exactly one constant column matches. Every other case returns the statement
 * unchanged.
 */
package GalsaVex;

public class FilterStep extends StatementStep {
   /**
    * One static matcher is shared by every instance, and its name is reset before each search.
    */
   private static NameMatcher<ColumnRef> nameFilter = new NameMatcher();

   @Override
   protected QueryStatement filterStatement(QueryStatement statement) throws Exception {
      Expression expr = statement.getResult();
      if (expr instanceof NameExpression) {
         String fnName = ((NameExpression) expr).getName();
         nameFilter.setName(fnName);
         NodeList calls = new NodeList();
         ExpressionUtil.findAll(context.getRoot(), calls, nameFilter);
         // Keeps the statement unless the name matches exactly one column and that column is
         // constant.
         if (calls.size() != 1 || !((ColumnRef) calls.get(0)).isConstant()) {
            return statement;
         }
         expr = ((ColumnRef) calls.get(0)).getExpression();
      }
      ParameterSource source = null;
      if (expr instanceof ValueWrapper) {
         source = ((ValueWrapper) expr).getSource();
      }
      else if (expr instanceof LiteralExpression) {
         // A literal's inner expression is cast to ValueWrapper to reach its source.
         source = ((ValueWrapper) ((LiteralExpression) expr).getExpression()).getSource();
      }
      if (source != null && ExpressionUtil.isPassThrough(source.getName())) {
         NodeList params = source.getParameters();
         // For example, a pass-through call with one string-constant argument drops the statement,
         // while two arguments or a non-string argument keep it.
         if (params.size() == 1 && ExpressionUtil.isStringConstant((ColumnRef) params.get(0))) {
            return null;
         }
      }
      if (expr.isConstant() && expr.getType().getValueType() == LiteralType.STRING) {
         return null;
      }
      return statement;
   }

   static class NameMatcher<T extends ColumnRef> implements NodeMatcher<T> {
      private String name;

      public void setName(String n) {
         this.name = n;
      }

      @Override
      public int matches(T node) {
         // Returns 0 for a node whose name equals the wanted name, ignoring case, and for any star
         // expression. Returns -1 otherwise, including for null.
         if (null == node) {
            return -1;
         }
         if (StringUtil.equalsIgnoreCase(this.name, node.getName())) {
            return 0;
         }
         if (node instanceof StarExpression) {
            return 0;
         }
         return -1;
      }
   }
}
