package GalsaVex;

/** A select item that gives text. */
public abstract class StringExpression extends ColumnRef {

  protected StringExpression(String name, String alias, boolean quoted) {
    super(name, alias, quoted);
  }
}
