package GalsaVex;

/** A source that is an expression. */
public interface ExpressionSource extends SourceProvider {

  Expression getExpression();
}
