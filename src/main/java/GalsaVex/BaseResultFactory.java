package GalsaVex;

import java.util.ArrayList;
import java.util.List;

/** Builds results (columns and cursors) from registered source providers. */
public abstract class BaseResultFactory {

  protected final Session session;
  protected final Request request;
  protected String source;
  private final List<Object> providers = new ArrayList<Object>();

  protected BaseResultFactory(Session session, Request request) {
    this.session = session;
    this.request = request;
  }

  public List<Object> getProviders() {
    return providers;
  }

  protected String name;

  public String getName() {
    return name;
  }

  protected abstract ColumnDescriptor createResult(ResultRequest request) throws Exception;

  public void initialize(ResultRequest request) throws Exception {
  }

  protected abstract Cursor openCursor(CursorRequest request, ColumnDescriptor column, boolean reuse) throws Exception;
}
