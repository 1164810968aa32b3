package GalsaVex;

/** A query run on a connection: prepare, execute, post-process. */
public abstract class BaseQuery {
  protected Object lastResult;
  protected String requestText;
  protected Object requestArgs;
  protected int resultMode;
  protected Object resultOptions;

  protected abstract void prepare() throws Exception;

  protected abstract ExtendedResults postProcess(ExtendedResults results) throws Exception;

  public abstract ExtendedResults execute() throws Exception;

  protected QueryConnection connection;

  protected QueryConnection getConnection() {
    return connection;
  }

  protected Object runRequest(QueryConnection connection, ExecuteRequest request) throws Exception {
    return connection.run(request);
  }

  /** Where the query runs. */
  public interface QueryConnection {
    Object run(ExecuteRequest request) throws Exception;

    ExtendedResults fetchResults(Object result, int mode, Object options) throws Exception;
  }
}
