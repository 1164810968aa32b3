package GalsaVex;

/** A select item made of an operator applied to one operand. */
public abstract class UnaryColumnRef extends ColumnRef {

  protected UnaryColumnRef(String name, String alias, boolean quoted) {
    super(name, alias, quoted);
  }
}
