package GalsaVex;

/**
 * The output engine of a script context; it holds no compiled scripts, so find gives null.
 */
public class ExpressionEngine implements Engine {

  private final ParamLoader loader;
  private final ItemFactory factory;

  public ExpressionEngine(ParamLoader loader, ItemFactory factory) {
    this.loader = loader;
    this.factory = factory;
  }

  @Override
  public Object find(String name, int kind) {
    return null;
  }
}
