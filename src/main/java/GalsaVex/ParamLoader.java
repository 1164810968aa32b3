package GalsaVex;

/** Reads the parameters of scripts from items and resources. */
public class ParamLoader {

  final ItemFactory factory;
  final ResourceProvider resources;

  public ParamLoader(ItemFactory factory, ResourceProvider resources) {
    this.factory = factory;
    this.resources = resources;
  }
}
