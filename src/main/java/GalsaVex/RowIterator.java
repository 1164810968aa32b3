package GalsaVex;

/** Iterates the rows of a data source by column name. */
public interface RowIterator {

  boolean next() throws Exception;

  String getValue(String name) throws Exception;

  boolean matches(DataSource key);

  void finish(boolean reset) throws Exception;
}
