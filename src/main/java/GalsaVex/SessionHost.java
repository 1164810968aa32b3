package GalsaVex;

import java.util.Calendar;

/** The open database of the page-level Access engine (Jackcess does this work here); not part of this driver. */
public abstract class SessionHost {

  /** The form object names are looked up in: upper case. */
  public static String normalizeName(String name) {
    return name == null ? null : name.toUpperCase();
  }

  public abstract String getName();

  public abstract Calendar getCalendar();

  public abstract Options getOptions();

  public abstract JetFormat getHeader();

  // used by the dead page-engine files (Index, ConstraintEnforcer, PageUsageMap)
  public abstract PageChannel getIo();

  /** The table whose definition is on the given page. */
  public abstract TableReader getTable(int tableDefPageNumber) throws Exception;

  /** Whether foreign keys are enforced. */
  public abstract boolean isEnabled();

  /** How deep constraint-driven updates are nested. */
  public abstract ConstraintEnforcer.DepthCounter getCounter();
}
