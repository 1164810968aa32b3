/*
 * Rewrites a CURDATE() call with no arguments into CURRENT_DATE. canTranslate matches the name
 * case-insensitively and requires an empty argument list, and translate builds the replacement.
 */
package GalsaVex;

final class CurrentDateFunction implements FunctionDefinition
{
    public CurrentDateFunction()
    {
    }

    @Override
    public Expression translate(ColumnRef expr) throws Exception
    {
        // Cast is safe only after canTranslate returned true, which requires a CompoundExpression.
        CompoundExpression fn = (CompoundExpression)expr;

        // A typed expression keeps its type on the new CURRENT_DATE node; otherwise only the
        // (empty) argument list is carried over.
        if (expr.isTyped())
        {
            return new CompoundExpression("CURRENT_DATE", fn.getType(), fn.getArguments());
        }
        else
        {
            return new CompoundExpression("CURRENT_DATE", fn.getArguments());
        }
    }

    @Override
    public boolean canTranslate(ColumnRef expr)
    {
        if (!(expr instanceof CompoundExpression))
            return false;

        CompoundExpression expression = (CompoundExpression)expr;

        return (StringUtil.equalsIgnoreCase("CURDATE", expression.getName()) &&
                0 == expression.getArguments().size());
    }
}
