package GalsaVex;

/**
 * Rewrites the call CURDATE() with no arguments to CURRENT_DATE, keeping the result type when the
 * call has one.
 */
final class CurrentDateFunction implements FunctionDefinition
{
    public CurrentDateFunction()
    {
    }

    @Override
    public FunctionResult translate(FunctionCall expr) throws Exception
    {
        // Cast is safe only after canTranslate returned true, which requires a FunctionExpression.
        FunctionExpression fn = (FunctionExpression)expr;

        if (expr.isTyped())
        {
            return new FunctionExpression("CURRENT_DATE", fn.getType(), fn.getArguments());
        }
        else
        {
            return new FunctionExpression("CURRENT_DATE", fn.getArguments());
        }
    }

    @Override
    public boolean canTranslate(FunctionCall expr)
    {
        if (!(expr instanceof FunctionExpression))
            return false;

        FunctionExpression expression = (FunctionExpression)expr;

        // The name match ignores case. A CURDATE call with any arguments is not translated.
        return (StringUtil.equalsIgnoreCase("CURDATE", expression.getName()) &&
                0 == expression.getArguments().size());
    }
}
