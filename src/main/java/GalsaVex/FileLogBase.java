package GalsaVex;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

/**
 * A log file. Subclasses open, write and close it; this base starts a new file once the current
 * one reaches the size limit (the old one is renamed with the date and time appended) and deletes
 * the oldest files beyond the file count limit.
 */
abstract class FileLogBase {
  protected final Object lock = new Object();
  protected final String tag;
  protected final String filePath;
  protected final Vector levels;
  private long maxSize = -1;
  private int maxCount = -1;

  protected FileLogBase(String tag, String fileName, Vector levels) {
    this.tag = tag;
    this.filePath = new File(fileName).getAbsolutePath();
    this.levels = levels;
  }

  protected abstract void open() throws Exception;

  protected abstract void write(int level, String message, boolean flush) throws Exception;

  protected abstract void close() throws Exception;

  /** maxSize in bytes (0 or less: no limit); maxCount files kept in all (0 or less: no limit). */
  void setLimits(long maxSize, int maxCount) {
    this.maxSize = maxSize;
    this.maxCount = maxCount;
  }

  /** Writes one line, flushed, then rolls the file over when it has reached the size limit. */
  void append(int level, String message) throws Exception {
    synchronized (lock) {
      open();
      write(level, message, true);
      File file = new File(filePath);
      if (maxSize > 0 && file.length() >= maxSize) {
        close();
        String name = file.getName(), ext = "";
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
          ext = name.substring(dot);
          name = name.substring(0, dot);
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
        File dest = new File(file.getParentFile(), name + "-" + stamp + ext);
        for (int i = 1; dest.exists(); i++) dest = new File(file.getParentFile(), name + "-" + stamp + "_" + i + ext);
        file.renameTo(dest);
        if (maxCount > 0) {
          final String prefix = name + "-", suffix = ext;
          File[] old = file.getParentFile().listFiles((d, n) -> n.startsWith(prefix) && n.endsWith(suffix));
          if (old != null && old.length > maxCount - 1) {
            Arrays.sort(old, (a, b) -> a.getName().compareTo(b.getName()));
            for (int i = 0; i < old.length - Math.max(0, maxCount - 1); i++) old[i].delete();
          }
        }
        open();
      }
    }
  }
}
