/*
 * Wraps an optional SQL expression as a one-argument string function and applies it to literal
 * expressions. The constructor compiles the expression name into a call with one string
 * placeholder and binds it to the session; an empty expression leaves nothing compiled. apply
 * reads the input's string value and returns a new string literal, a call expression for other
 * native functions, or the input itself.
 */
package GalsaVex;

class StringTransform {
    private int code;
    private SqlFunction compiled;
    private EvaluationContext cache;
    /**
     * Reused on every apply call, so calls on one instance share this array.
     */
    private Object[] args = new Object[1];

    public StringTransform(int code, String expression, Database session) throws Exception {
        this.compiled = StringUtil.isEmpty(expression) ? null : this.compile(session, expression);
        this.code = code;
        if (this.compiled != null) {
            // The evaluation context is created only when there is a function to run.
            this.cache = new Evaluation.Context(session);
            this.args = new Object[1];
        }

    }

    private SqlFunction compile(Database session, String expression) throws Exception {
        NodeList arguments = new NodeList();
        arguments.add(new PlaceholderExpression(LiteralType.STRING, "any"));
        CompoundExpression call = new CompoundExpression(expression, arguments);
        return FunctionCompiler.INSTANCE.compile((Expression)call).bind(session);
    }

    public int getCode() {
        return this.code;
    }

    /**
     * compiled is dereferenced without a check, so apply requires isCompiled() to be true.
     */
    public Expression apply(Expression input) throws Exception {
        String text = input.getValueNode().getString("");
        Object result;
        if (this.compiled.isNative()) {
            // UPPER and LOWER are matched case-insensitively and evaluated directly in Java; null
            // text stays null.
            if (StringUtil.equalsIgnoreCase(this.compiled.getName(), "UPPER")) {
                result = text == null ? null : text.toUpperCase();
            } else {
                // Other native functions are passed through as a call expression.
                if (!StringUtil.equalsIgnoreCase(this.compiled.getName(), "LOWER")) {
                    NodeList arguments = new NodeList();
                    arguments.add(input);
                    return new CompoundExpression(this.compiled.getName(), arguments);
                }

                result = text == null ? null : text.toLowerCase();
            }
        } else {
            this.args[0] = text;
            result = this.compiled.invoke(this.cache, this.args);
        }

        // Any non-string result, including null, returns the original input unchanged.
        return result instanceof String ? new PlaceholderExpression(new ValueNode(LiteralType.STRING, (String)result)) : input;
    }

    public boolean isCompiled() {
        return this.compiled != null;
    }

    public String getName() {
        // Without an expression the name is an empty string.
        return this.compiled != null ? this.compiled.getName() : "";
    }
}
