package GalsaVex;

import java.util.Vector;

/** Collects the compile messages of a compiled script (the driver compiles none). */
public abstract class ErrorCollector {

  public boolean collectValues;

  public abstract boolean isSuppressed();

  public abstract void report(ExecContext context, Vector messages) throws AttributeException;
}
