package GalsaVex;

/** An open connection to a storage: it copies a file into the local copy. */
public interface DataHandle {

  void transfer(PathEntry entry) throws Exception;

  void close() throws Exception;
}
