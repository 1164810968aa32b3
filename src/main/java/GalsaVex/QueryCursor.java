/*
 * Holds a CursorProvider together with query parameters and an optional collection of names. Its
 * rows come from asking the provider, as an IndexCursor, for a range iterator over this object.
 */
package GalsaVex;

import java.util.Collection;
import java.util.Iterator;

public class QueryCursor extends BasePropertySet<Row> implements Iterable<Row>
{
  private final CursorProvider protocol;
  private Collection<String> names;
  private Object[] params;
  private QueryResult result;

  /**
   * The varargs array is kept as passed and returned by getParams.
   */
  public QueryCursor(CursorProvider protocol, Object... params){
    this.protocol = protocol;
    this.params = params;
  }

  public Collection<String> getNames(){
    return names;
  }

  /**
   * Returns this so calls can be chained after construction.
   */
  public QueryCursor setNames(Collection<String> names){
    this.names = names;
    return this;
  }

  public QueryResult getResult(){
    return result;
  }

  public Object[] getParams(){
    return params;
  }

  @Override
  public Iterator<Row> iterator(){
    try {
      // A provider that is not an IndexCursor throws ClassCastException here, and the catch wraps
      // it like any other exception. The wrap is needed because iterator's signature allows no
      // checked exceptions.
      return ((IndexCursor)protocol).rangeIterator(this);
    } catch (Exception e){
      throw Helpers.runtimeWrap(e);
    }
  }
}
