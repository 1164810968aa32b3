package GalsaVex;

/** A resource a script can address by name (a table script, a database, ...). */
public interface Resource {

  void close() throws java.io.IOException;
}
