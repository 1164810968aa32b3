package GalsaVex;

/** A default-value element of a script block (the driver's scripts have none). */
public abstract class DefaultValueBlock {

  public abstract String getName();

  public abstract String getValue();
}
