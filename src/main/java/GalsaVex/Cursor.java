package GalsaVex;

/** An opened statement of a provider-chain node: the request it runs. */
public interface Cursor {

  ExecuteRequest getRequest();

  void close() throws Exception;

  /** Flags kept with the cursor by the code that runs it (CachedQueryTable); none by default. */
  default java.util.Map<String, Object> getProperties() {
    return null;
  }
}
