package GalsaVex;

import java.util.List;

/**
 * Collapses the elements of a stack level into one element. The driver builds no element stacks,
 * so building is refused.
 */
public class ElementBuilder {

  private final ElementSource source;

  public ElementBuilder(ElementSource source) {
    this.source = source;
  }

  public StackElement build(List<StackElement> elements, int level) throws Exception {
    throw new AttributeException("rsb:stack", "Element stacks are not supported by this driver.");
  }
}
