package GalsaVex;

/** An expression that names something (a function result) instead of giving a value. */
public abstract class NameExpression extends Expression {

  public abstract String getName();
}
