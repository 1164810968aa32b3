package GalsaVex;

/**
 * Wraps an optional compiled SQL function that is applied to string values; with an empty
 * expression nothing is compiled and isCompiled returns false.
 */
class StringTransform {
    private int code;
    private SqlFunction compiled;
    private EvaluationContext cache;
    private Object[] args = new Object[1];

    public StringTransform(int code, String expression, Database session) throws Exception {
        this.compiled = TextUtil.isEmpty(expression) ? null : this.compile(session, expression);
        this.code = code;
        if (this.compiled != null) {
            this.cache = new Evaluation.Context(((Database)session).getContext());
            this.args = new Object[1];
        }

    }

    private SqlFunction compile(Database session, String expression) throws Exception {
        NodeList arguments = new NodeList();
        // The function is compiled against a single string literal argument, so it must accept
        // exactly one string parameter.
        arguments.add(new LiteralNode(DataType.STRING, "any"));
        FunctionExpression call = new FunctionExpression(expression, arguments);
        return FunctionCompiler.INSTANCE.compile((FunctionResult)call).bind(((Database)session).getContext());
    }

    public int getCode() {
        return this.code;
    }

    public FunctionResult apply(FunctionResult input) throws Exception {
        String text = input.getValue().asString("");
        Object result;
        // apply assumes isCompiled is true; UPPER and LOWER are evaluated locally instead of
        // through the compiled function.
        if (this.compiled.isNative()) {
            if (TextUtil.equalsIgnoreCase(this.compiled.getName(), "UPPER")) {
                result = text == null ? null : text.toUpperCase();
            } else {
                // Other native functions are passed through as a call expression.
                if (!TextUtil.equalsIgnoreCase(this.compiled.getName(), "LOWER")) {
                    NodeList arguments = new NodeList();
                    arguments.add(input);
                    // Any other native function is returned as a call over the original input, not
                    // evaluated here.
                    return new FunctionExpression(this.compiled.getName(), arguments);
                }

                result = text == null ? null : text.toLowerCase();
            }
        } else {
            // The one-slot argument array is reused on every call, so an instance must not be
            // applied from two threads at once.
            this.args[0] = text;
            result = this.compiled.invoke(this.cache, this.args);
        }

        // A non-string result, including null, leaves the input unchanged.
        return result instanceof String ? new LiteralNode(new ValueNode(DataType.STRING, (String)result)) : input;
    }

    public boolean isCompiled() {
        return this.compiled != null;
    }

    public String getName() {
        return this.compiled != null ? this.compiled.getName() : "";
    }
}
