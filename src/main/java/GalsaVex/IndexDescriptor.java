/*
 * Extends the select statement node with a table name and a format spec, both set only by the full
 * constructor and read through getters. Copying goes through clone, which builds an empty instance
 * and lets copyFrom fill it: the superclass copies its own parts first, then the table name and
 * format are cloned so the copy shares neither, with null kept as null.
 */
package GalsaVex;

public class IndexDescriptor extends SelectStatement {
    private TableName tableName;
    private FormatSpec format;

    /**
     * Leaves table name and format null; clone relies on it before copyFrom fills them.
     */
    public IndexDescriptor(ColumnType columnType) {
        super(columnType);
    }

    public IndexDescriptor(TableName tableName, FormatSpec format, NodeList<FunctionCall> functionCalls, JoinCondition joinCondition, JoinCondition outerJoinCondition, NodeList<ClauseNode> clauseNodes, NodeList<Expression> expressions, boolean distinct, NodeList<TableName> tableNames, NodeList<FormatSpec> formats, boolean forUpdate, Expression limitExpression, Expression offsetExpression, boolean ordered, ColumnType columnType) {
        super(functionCalls, joinCondition, outerJoinCondition, clauseNodes, expressions, distinct, tableNames, formats, forUpdate, limitExpression, offsetExpression, ordered, columnType);
        this.tableName = tableName;
        this.format = format;
    }

    public FormatSpec getFormat() {
        return this.format;
    }

    public TableName getTableName() {
        return this.tableName;
    }

    @Override
    public Object clone() {
        IndexDescriptor copy = new IndexDescriptor((ColumnType)null);
        copy.copyFrom((SqlStatement)this);
        return copy;
    }

    @Override
    protected void copyFrom(SqlStatement source) {
        super.copyFrom(source);
        IndexDescriptor other = (IndexDescriptor)source;
        this.tableName = other.tableName == null ? null : (TableName)other.tableName.clone();
        this.format = other.format == null ? null : (FormatSpec)other.format.clone();
    }
}
