package GalsaVex;

/**
 * The item "_": reads and writes go to the context's current output item.
 */
public class CurrentItemAccessor extends Item {

  private final ExecContext context;

  public CurrentItemAccessor(ExecContext context) {
    super("_");
    this.context = context;
  }

  @Override
  public String getValue(String name, boolean required) throws AttributeException {
    return context.currentOutputItem().getValue(name, required);
  }

  @Override
  public void setValue(String name, String value) throws AttributeException {
    context.currentOutputItem().setValue(name, value);
  }
}
