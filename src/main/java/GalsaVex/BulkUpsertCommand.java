/*
 * Prepares and renders batched upsert statements for a connection. prepare() sets up in a fixed
 * order: target first, then any fallback, then the plan. getOperationType() picks a numeric mode
 * from the batch size, the BatchOperationMode property and the table's supported actions. The
 * query's upsert clause controls both the UPSERT function and the result key.
 */
package GalsaVex;

/**
 * Handler Command type for Bulk Upsert Action.
 */
public class BulkUpsertCommand extends BaseCommand {

  @Override
  public void prepare() throws Exception
  {
    // A caching connection returns here, so this call assigns neither target nor plan.
    if (connection.isCaching()) return;

    initialize();

    if (needsTarget())
    {
      target = resolveTarget();
    }

    // The fallback is prepared only when the destination lacks native upsert and splitUpsert is
    // set; buildPlan runs last so it sees the resolved target.
    if (!connection.getSettings().supportsUpsert)
    {
      if (splitUpsert) prepareFallback();
    }

    plan = buildPlan();
  }

  @Override
  protected int getOperationType(ExecutionContext ec, SqlStatement batchQuery) throws Exception
  {
    int opType = 0;
    // Trace: a BatchRequest of 10 items with mode unset and BULK_UPSERT listed gives 1; the same
    // with mode "General" gives 3; a non-batch statement or a batch of 0 or 1 item gives 0.
    if(batchQuery instanceof BatchRequest)
    {
      int batchSize = ((BatchRequest)batchQuery).getBatchItems().size();
      if(batchSize <= 1)
      {
        opType = 0;
      }
      else if(StringUtil.areEqual("General", connection.getProperty(ConnectionProperty.BatchOperationMode)))
      {
        opType = 3;
      }
      else if (isBulkUpsertSupported())
      {
        opType = 1;
      }
      else
      {
        opType = 2;
      }
    }

    return opType;
  }

  @Override
  public void addFunctions() throws Exception
  {
        super.addFunctions();
        if(functionsEnabled)
        {
            if(query.getUpsertClause() != null)
            {
                addFunction(8, "UPSERT");
            }
        }
  }

  @Override
  protected boolean isBulkUpsertSupported()
  {
    return StringUtil.arrayContains(connection.getSupportedActions(query.getTableName()), "BULK_UPSERT", false)
            && !StringUtil.areEqual("General", connection.getProperty(ConnectionProperty.BatchOperationMode));
  }

  @Override
  protected boolean hasResultKey()
  {
    // False when there is no query, no upsert clause or no key columns; getResultKey walks the
    // same chain and returns null then.
    return query != null && query.getUpsertClause() != null && query.getUpsertClause().getKeyColumns() != null;
  }

  @Override
  protected TableName getResultKey() {
    return query != null && query.getUpsertClause() != null && query.getUpsertClause().getKeyColumns() != null ? query.getUpsertClause().getKeyColumns().toResultKey() : null;
  }

  /**
   * Returns the SQL text of a batch upsert built from the given values.
   *
   * @param newCommand the values of the batch
   * @param columnSets the columns
   * @return a formatted string
   * @throws Exception if there is an error formatting the statement
   */
  @Override
  protected String formatStatement(NodeList<ColumnRef> newCommand, ColumnInfo[] columnSets) throws Exception
 {
    // The values are paired with a select over the same target as parameter source, so rendering
    // uses the target set by prepare().
    BatchRequest testCommand = new BatchRequest(null);
    testCommand.setTarget(target);
    testCommand.setValues(newCommand);

    SelectStatement paramSource = new SelectStatement(null);
    paramSource.setTable(SourceFactory.create(target));
    paramSource.setValues(newCommand);
    testCommand.setParamSource(paramSource);

    SqlRenderer sBuffer = SqlRenderer.create();
    sBuffer.format(testCommand);
    return sBuffer.toSql();
  }
}
