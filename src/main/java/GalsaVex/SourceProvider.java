package GalsaVex;

import java.util.List;

/** A source of rows for a query node. */
public interface SourceProvider {

  void initialize(ResultRequest request) throws Exception;

  boolean appearsIn(List<?> list);
}
