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

  public abstract Root getHeader();
}
