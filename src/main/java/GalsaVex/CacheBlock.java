package GalsaVex;

/** The rsb:cache element of a script block (the driver's scripts do not cache). */
public abstract class CacheBlock {

  public abstract void load(ExecContext context) throws AttributeException;

  public abstract boolean isHit();

  public abstract void complete(ExecContext context, Exception error) throws AttributeException;

  public abstract void setPath(String path);
}
