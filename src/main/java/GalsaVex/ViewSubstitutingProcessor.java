/*
 * Extends SqlRewriter so that references to views from a statement's WITH clause are replaced by
 * their definitions. replaceViewRefs indexes those definitions, and the base rewriter then calls
 * resolveView and rewriteSource. These look views up by lower-cased name, rewrite each definition
 * once through processCommand, cache the result and attach it to the reference.
 */
package GalsaVex;

import java.util.Hashtable;

/**
 * Replaces references to views by their definitions.
 */
class ViewSubstitutingProcessor extends SqlRewriter {

  /**
   * Null until the first WITH clause is indexed, and findView returns null for every name until
   * then.
   */
  private Hashtable<String, ViewDefinition> viewDefinitions = null;
  private Hashtable<String, Filter> viewCache = new Hashtable<String, Filter>();
  /**
   * Holds 0 while a view's definition is being rewritten and 1 once a self-reference is found; the
   * key is removed afterwards.
   */
  private Hashtable<String, Integer> viewUsage = new Hashtable<String, Integer>();
  private boolean rewritten;

  @Override
  protected boolean replaceViewRefs(SqlStatement stmt) throws Exception {
    if (!(stmt instanceof SelectStatement) && !(stmt instanceof QueryStatement)) {
      return false;
    }

    boolean altered = false;
    // The WITH clause is indexed and then removed, so the nested processCommand calls on view
    // definitions do not process it again.
    NodeList views = stmt.getWithViews();
    if (views != null) {
      // find views
      indexViews(views);
      // don't reprocess the with clause
      stmt.setWithViews(null);
      altered = true;
    }

    return super.replaceViewRefs(stmt) || altered;
  }

  @Override
  protected TableName resolveView(TableName tableName) throws Exception {
    TableName name = super.resolveView(tableName);
    ViewDefinition view = findView(name.getName());
    if (view != null) {

      String key = name.getName().toLowerCase();
      // A hit means this view's own definition is being rewritten, so the reference is only
      // flagged and left unresolved, which stops endless recursion. For example, a view v that
      // selects from v finishes with recursive set to true.
      if (viewUsage.containsKey(key)) {
        // reference to view from within the definition
        viewUsage.put(key, 1);
      } else {
        Filter filter = viewCache.get(key);
        if (filter == null) {
          // add usage marker
          viewUsage.put(key, 0);

          // rewrite the view definition to replace any nested views
          filter = cloneAndRewrite(view.getDefinition());

          // check usage flag to find out if this view is recursive
          boolean recursive = viewUsage.get(key) > 0;
          viewUsage.remove(key);

          // if this is parsed SQL, then wrap it in a superquery
          if (filter instanceof QueryStatement) {
            // A parsed query is wrapped so the view keeps its name and recursion flag; other
            // filters are cached without wrapping.
            filter = new SubqueryFilter((QueryStatement) filter, view.getName(), recursive);
          }

          viewCache.put(key, filter);
        }
        name = withTarget(name, view.getName(), filter);
      }
    }

    // A non-null extension on the resulting name sets the flag that wasRewritten reports.
    if (name.getExtension() != null) {
      rewritten = true;
    }
    return name;
  }

  @Override
  protected ColumnRef rewriteSource(ColumnRef column) throws Exception {
    if (column.getTableName() == null) {
      return column;
    }
    String tableName = column.getTableName().getAlias();
    if (SqlNames.isReserved(tableName)) {
      return column;
    }

    ViewDefinition view = findView(tableName);
    if (view == null) {
      return column;
    }

    ColumnRef newCol = null;
    // Star and plain column references keep their name, alias, type and position but get a table
    // reference that points at the view; other kinds go to the base rewriter.
    if (column instanceof StarExpression) {
      TableName name = resolveView(column.getTableName());
      newCol = new StarExpression(applyView(name, view));
    } else if (column instanceof ColumnName) {
      TableName name = resolveView(column.getTableName());
      newCol = new ColumnName(applyView(name, view), column.getName(), column.getAlias(),
          column.getDataType(), column.getPosition());
    } else {
      newCol = super.rewriteSource(column);
    }

    return newCol;
  }

  /**
   * Works on a clone so the stored definition stays unchanged, and runs the full rewrite so that
   * views nested inside it are replaced as well.
   */
  private Filter cloneAndRewrite(Filter filter) throws Exception {
    // clone and modify definition
    SqlCommand cmd = new SqlCommand((SqlStatement) filter.clone());
    processCommand(cmd);
    return cmd.getQuery();
  }

  private void indexViews(NodeList<ViewDefinition> views) {
    if (viewDefinitions == null) {
      viewDefinitions = new Hashtable<String, ViewDefinition>();
    }

    for (ViewDefinition view : views) {
      String key = view.getName().toLowerCase();
      viewDefinitions.put(key, view);
    }
  }

  private ViewDefinition findView(String alias) {
    String key = alias.toLowerCase();
    return viewDefinitions == null ? null : viewDefinitions.get(key);
  }

  private TableName applyView(TableName source, ViewDefinition view) {
    // Prefers the cached rewritten definition and falls back to the raw one when the view has not
    // been resolved yet.
    Filter cached = viewCache.get(view.getName().toLowerCase());
    return withTarget(source, view.getName(), cached != null ? cached : view.getDefinition());
  }

  private TableName withTarget(TableName source, String name, Filter target) {
    return TableName.builder(source.getCatalog(), source.getSchema(), name)
        .withAlias(source.getAlias()).withOptions(source.getOptions())
        .withHints(source.getHints()).withSource(target).withColumns(source.getColumns())
        .withExtension(source.getExtension()).withPosition(source.getPosition()).build();
  }

  boolean wasRewritten() {
    return rewritten;
  }

}
