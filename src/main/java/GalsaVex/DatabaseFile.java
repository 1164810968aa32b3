package GalsaVex;

import java.io.IOException;

/**
 * A database file read and written by page position (FileStorage). The page-level Access engine
 * that would use it is Jackcess's in this driver, so nothing opens one.
 */
public abstract class DatabaseFile {

  private final boolean readOnly;

  protected DatabaseFile(boolean readOnly) {
    this.readOnly = readOnly;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public abstract Settings getOwner();

  public abstract int read(ByteBuffer2 buffer) throws Exception;

  public abstract long size() throws Exception;

  public abstract DatabaseFile truncate(long length) throws Exception;

  public abstract void sync(boolean metaData) throws IOException;

  public abstract int readAt(ByteBuffer2 target, long position) throws Exception;

  public abstract int writeAt(ByteBuffer2 source, long position) throws Exception;

  protected abstract void closeResources() throws IOException;
}
