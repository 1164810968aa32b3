package GalsaVex;

/** A named query of a WITH clause. */
public class ViewDefinition {
  private final String name;
  private final Filter definition;

  public ViewDefinition(String name, Filter definition) {
    this.name = name;
    this.definition = definition;
  }

  public String getName() {
    return name;
  }

  public Filter getDefinition() {
    return definition;
  }
}
