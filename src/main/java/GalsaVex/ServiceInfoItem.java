package GalsaVex;

/** The built-in item describing the running service. */
public class ServiceInfoItem extends Item {

  public static final String NAME = "_service";

  public ServiceInfoItem(ExecContext context) {
    super(NAME);
  }
}
