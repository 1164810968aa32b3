package GalsaVex;

import java.util.Hashtable;

/** What a statement's session offers its evaluation: names, result columns, functions, resources. */
public abstract class SessionBase {
  protected Hashtable<String, Object> resources;
  protected Hashtable<String, Object> specialFunctions;
  protected boolean acceptDateTimeStrings;

  /** Forgets the resources (subclasses release them first). */
  public void closeResources() {
    resources = null;
  }

  public abstract Database getConnection();

  public abstract NameLookup getCatalogLookup();

  public abstract NameLookup getSchemaLookup();

  public abstract SessionInfo getSessionInfo();

  public abstract ColumnInfo findColumn(ColumnRef column) throws Exception;

  public abstract Job createJob(CompoundExpression expression) throws Exception;

  public abstract boolean isAcceptDateTimeStrings();

  public abstract Hashtable<String, Object> getSpecialFunctions();

  public abstract CollatorSource getCollator();
}
