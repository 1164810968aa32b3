/*
 * Turns the column references of a SQL statement into ColumnDescriptor objects. A ColumnResolver,
 * either given or built from a Database and statement, resolves each reference and calls back a
 * fresh ColumnVisitor for each column it yields. The visitor numbers descriptors in arrival order
 * and picks table name and label by the kind of reference. collectColumns walks every item of the
 * statement, while collectColumn handles one reference and keeps only its first column.
 */
package GalsaVex;

import java.util.ArrayList;
import java.util.List;

public final class MetaDataCollector
{
	private ColumnResolver reader;
	
	public MetaDataCollector(ColumnResolver reader)
    {
        this.reader = reader;
    }
	
	public MetaDataCollector(Database dbSession, SqlStatement context)
    {
        this.reader = new ColumnResolver(dbSession, context);
    }
	
	public SqlStatement getContext()
    {
    	return reader.getStatement();
    }
	
	public List<ColumnDescriptor> collectColumns() throws Exception
	{	
		// Every item is cast to ColumnRef, so any other item type throws ClassCastException. One
		// visitor serves all items, so positions continue across them: if the first item yields
		// three columns and the second yields one, positions run 0, 1, 2, then 3.
		NodeList nodes = this.getContext().getItems();
		ColumnVisitor visitor = new ColumnVisitor();
		
		for (int f = 0; f < nodes.size(); f++)
        {	
			reader.resolve((ColumnRef)nodes.get(f), visitor);
        }
		
		return visitor.columns;
	}
	
	public ColumnDescriptor collectColumn(ColumnRef node) throws Exception
    {
		ColumnVisitor visitor = new ColumnVisitor();
		this.reader.resolve(node, visitor);
		
		// A reference that resolves to several columns still returns only the first, and one that
		// yields none returns null.
		return (visitor.columns.size() > 0) ? visitor.columns.get(0) : null;
    }
	
	class ColumnVisitor implements ColumnCallback
	{
		public ColumnVisitor()
		{
			columns = new ArrayList<ColumnDescriptor>();
		}
		
		final public List<ColumnDescriptor> columns;
		
		@Override
		public void visit(MetaDataCollector collector, TableName tableKey, ColumnRef node, ColumnInfo column)
		{
			ColumnDescriptor columnDescriptor;
			
			if (node instanceof StarExpression) //column star "all, or multiple"
			{ 
				StarExpression columnStarNode = (StarExpression)node;
				
				// An unqualified star keeps the column's own table name and a qualified star uses
				// the tableKey name; both keep the column name as label.
				if (columnStarNode.getTableName() == null)
				{
					columnDescriptor = this.buildColumn(this.columns.size(), column, null, null);
				}
				else
				{
					columnDescriptor = this.buildColumn(this.columns.size(), column, tableKey.getName(), null);
				}
			}
			else if (node instanceof ColumnName) //column reference
			{	
				ColumnName columnNode = (ColumnName)node;
				String tableName = null;
				if (tableKey != null)
				{
					// When tableKey has a source, that source's table name replaces tableKey's own
					// name; with no tableKey, buildColumn falls back to the column's table name.
					tableName = (tableKey.getSource() == null) ? tableKey.getName() : tableKey.getSource().getTableName().getName();
				}
				columnDescriptor = this.buildColumn(this.columns.size(), column, tableName, columnNode.getLabel());
			}
			else //single column
			{ 			
				columnDescriptor = this.buildColumn(this.columns.size(), column, null, node.getLabel());
			}
			
			this.columns.add(columnDescriptor);
		}
		
        private ColumnDescriptor buildColumn(int position, ColumnInfo column, String tableName, String columnLabel)
        {
			// A null table name or label falls back to the column's own table name or name.
			tableName = (tableName == null) ? column.getTableName() : tableName;
			columnLabel = (columnLabel == null) ? column.getName() : columnLabel;
			
			return new ColumnDescriptor(position, column.getCatalogName(), column.getSchemaName(), tableName,
				column.getTypeName(), column.getName(), columnLabel, column.getSqlType(), 0, column.getLength(),
				column.getPrecision(), column.getScale(), column.isAutoIncrement(), column.isCaseSensitive(),
				column.isCurrency(), column.isNullable(), column.isReadOnly(), column.isPrimaryKey(),
				column.isGenerated(), column.getRemarks(), column.getDefaultValue(), column.getExtensions());
        }

		@Override
		public void onError(MetaDataCollector self, TableName table, ColumnRef call, AttributeException exception, boolean[] validate)
		{
		}
		
	}
}
