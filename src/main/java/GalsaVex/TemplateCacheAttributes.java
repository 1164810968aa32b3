package GalsaVex;

/** The built-in item "_rsb" of engine attributes. */
public class TemplateCacheAttributes extends Item {

  public TemplateCacheAttributes(ExecContext context) {
    super("_rsb");
  }
}
