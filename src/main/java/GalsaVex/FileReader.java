package GalsaVex;

/** Reads a feed and pushes its items to the context's callback. */
public interface FileReader {

  void read(ExecContext context, boolean headersOnly) throws AttributeException;
}
