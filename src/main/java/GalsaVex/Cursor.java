package GalsaVex;

/** An opened statement of a provider-chain node: the request it runs. */
public interface Cursor {

  ExecuteRequest getRequest();

  void close() throws Exception;
}
