package GalsaVex;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The connection's log: lines at or below Verbosity (1-5) of the modules in LogModules (all when
 * empty) go to Logfile, which rolls over at MaxLogFileSize keeping MaxLogFileCount files.
 * 1: connections and errors; 2: statements and their timing; 3: parameters and settings; 4-5: detail.
 */
public class DriverLogger {
  private static final Map<String, FileLogBase> FILES = new HashMap<String, FileLogBase>();
  private static final AtomicInteger IDS = new AtomicInteger();

  private final FileLogBase file;
  private final int verbosity;
  private final Set<String> modules = new HashSet<String>();
  private final String id = "c" + IDS.incrementAndGet();

  public DriverLogger(Database settings) {
    String path = settings.getProperty("logfile");
    String v = settings.getProperty("verbosity");
    int level;
    try {
      level = StringUtil.isBlank(v) ? 1 : Integer.parseInt(v.trim());
    } catch (NumberFormatException e) {
      level = 1;
    }
    verbosity = level;
    String m = settings.getProperty("logmodules");
    if (!StringUtil.isBlank(m))
      for (String s : m.split("[;,]")) if (!s.trim().isEmpty()) modules.add(s.trim().toLowerCase());
    if (StringUtil.isBlank(path) || verbosity < 1) {
      file = null;
      return;
    }
    String key = new File(path.trim()).getAbsolutePath();
    synchronized (FILES) {
      FileLogBase f = FILES.get(key);
      if (f == null) FILES.put(key, f = new RollingFileLogger("jdbc", key, "NONE", null));
      f.setLimits(parseSize(settings.getProperty("maxlogfilesize"), 100L << 20), count(settings.getProperty("maxlogfilecount")));
      file = f;
    }
  }

  private static int count(String s) {
    try {
      return StringUtil.isBlank(s) ? -1 : Integer.parseInt(s.trim());
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  /** "100MB", "10 KB", "5000" (bytes). */
  static long parseSize(String s, long dflt) {
    if (StringUtil.isBlank(s)) return dflt;
    String t = s.trim().toUpperCase().replace(" ", "");
    long unit = 1;
    if (t.endsWith("B")) t = t.substring(0, t.length() - 1);
    if (t.endsWith("K")) unit = 1L << 10;
    else if (t.endsWith("M")) unit = 1L << 20;
    else if (t.endsWith("G")) unit = 1L << 30;
    if (unit > 1) t = t.substring(0, t.length() - 1);
    try {
      return (long) (Double.parseDouble(t) * unit);
    } catch (NumberFormatException e) {
      return dflt;
    }
  }

  public boolean isEnabled(int level, LogCategories category) {
    return file != null && level <= verbosity
        && (modules.isEmpty() || category == null || modules.contains(category.getModule().toLowerCase()));
  }

  public void log(int level, LogCategories category, String message, Object... args) {
    if (!isEnabled(level, category)) return;
    String text = LogFormatter.format(message, args);
    String line = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()) + "\t" + id + "\t" + level + "\t"
        + (category == null ? "" : category) + "\t" + text;
    try {
      file.append(level, line);
    } catch (Exception e) {
      ErrorLog.warn(e);
    }
  }

  /** An error: its message at the given level, its stack trace from verbosity 4. */
  public void log(int level, LogCategories category, Exception error) {
    log(level, category, "Error: {0}", ExceptionMessages.getMessage(error));
    if (isEnabled(4, category)) {
      java.io.StringWriter sw = new java.io.StringWriter();
      error.printStackTrace(new java.io.PrintWriter(sw));
      log(4, category, "{0}", sw.toString().trim());
    }
  }
}
