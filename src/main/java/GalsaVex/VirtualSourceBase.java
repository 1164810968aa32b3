package GalsaVex;

/** Base of a virtual source: a named node that opens cursors over its rows. */
public abstract class VirtualSourceBase implements SourceNode {

  protected final String name;
  protected final SourceNode parent;

  protected VirtualSourceBase(String name, SourceNode parent) {
    this.name = name;
    this.parent = parent;
  }

  protected abstract Cursor openCursor(CursorRequest request) throws Exception;

  public abstract int getMaxColumnCount();

  public abstract int getMaxRowCount();

  public abstract SourceNode[] getSubSources();

  public abstract String getCatalogName();
}
