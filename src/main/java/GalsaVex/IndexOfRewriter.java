package GalsaVex;

/***********************************************************************
 Class IndexOfRewriter

 Rewriter that is used to change all column and table references
 to the specified indexed table, instead of the existing one.  It
 also converts any indexof() functions to instr()-1.
***********************************************************************/
public class IndexOfRewriter extends SqlRewriter
{
  //Variables

  private int tableIndex = -1;
  private boolean allowBlank = false;

  //Constructor

  public IndexOfRewriter(DestinationConnection conn, int tableIndex, boolean doStableExpressions, boolean doVolatileExpressions)
  {
    super(conn, doStableExpressions, doVolatileExpressions);

    //Save our table index
    this.tableIndex = tableIndex;
  }

  public void setAllowBlank(boolean allowBlank)
  {
    this.allowBlank = allowBlank;
  }

  @Override
  protected ColumnRef rewriteSource(ColumnRef e) throws Exception
  {
    // See if this is a column ref
    if (e instanceof ColumnName && e.getTableName() != null)
    {
      // Get a version of the column with an indexed table
      TableName newTable = DestinationConnection.indexedTable(e.getTableName(), tableIndex);

      // Has the table been updated?
      if (newTable != e.getTableName())
      {
        // Star expressions and aliases are rebuilt on the new table so the select list keeps its
        // shape.
        if (e instanceof StarExpression == true)
          e = new StarExpression(newTable);
        else if (e.hasAlias() == true)
          e = new ColumnName(newTable, e.getName(), e.getAlias(), e.getDataType());
        else
          e = new ColumnName(newTable, e.getName(), e.getDataType());
      }
    }
    else if (e instanceof CompoundExpression)
    {
      CompoundExpression fnExpr = (CompoundExpression)e;
      if (StringUtil.equalsIgnoreCase(fnExpr.getName(), "INDEXOF"))
      {
        // INSTR counts from 1 and INDEXOF from 0, so 1 is subtracted: a match at INSTR position 3
        // gives 2.
        CompoundExpression innerFnc = new CompoundExpression("INSTR", fnExpr.getAlias(), fnExpr.getArguments(), fnExpr.hasAlias(), fnExpr.getOptions());
        return new SelectItem(
            new BinaryExpression(Operator.MINUS, 
            innerFnc, 
            new PlaceholderExpression(LiteralType.NUMBER, "1")));
      }
    }
    
    // Do what we normally do for an expression
    return super.rewriteSource(e);
  }

  @Override
  protected TableName resolveView(TableName table) throws Exception
  {
    // Get the indexed version of the table
    TableName origTable = DestinationConnection.indexedTable(table, tableIndex);
    
    // Changed?
    if (origTable != table)
    {
      return super.resolveView(origTable);
    }
    else
      return super.resolveView(table);
  }
  
  @Override
  protected Expression rewriteFunction(Expression expr)
    throws Exception
  {
    if (expr instanceof CompoundExpression)
    {
      // If this is an INDEXOF, change it to INSTR()-1
      CompoundExpression fnExpr = (CompoundExpression)expr;
      if (StringUtil.equalsIgnoreCase(fnExpr.getName(), "INDEXOF"))
      {
        CompoundExpression innerFnc = new CompoundExpression("INSTR", fnExpr.getAlias(), fnExpr.getArguments(), fnExpr.hasAlias(), fnExpr.getOptions());
        return new BinaryExpression(Operator.MINUS, 
            innerFnc, 
            new PlaceholderExpression(LiteralType.NUMBER, "1"));
      }
    }
    
    // Process as normal
    expr = super.rewriteFunction(expr);
    return expr;
  }

  @Override
  protected ColumnDefinition rewriteColumn(ColumnDefinition cd) throws Exception
  {
    // If empty values are not allowed, clear any default values that
    // have been set
    if (allowBlank == false)
    {
        if (!StringUtil.isEmpty(cd.defaultValue))
            cd.defaultValue = "";
    }

    // Convert true/false of bit columns to 1/0
    if (!StringUtil.isEmpty(cd.typeName) && StringUtil.equalsIgnoreCase(cd.typeName, "bit"))
    {
        if (StringUtil.equalsIgnoreCase(String.valueOf(cd.value), "true"))
            cd.value = "1";
        else if (StringUtil.equalsIgnoreCase(String.valueOf(cd.value), "false"))
            cd.value = "0";
    }
    
    // Continue
    return super.rewriteColumn(cd);
  }
}
