/*
 * Checks the column references of a parsed query against the database schema and throws a
 * validation error when a reference does not resolve in a clause where that is not allowed.
 * Callers first record column names to skip through collectExcluded and register each node's
 * reference list; validate then walks every registered node and picks the rule for each reference
 * from its position (result node, window function, condition, grouping). After that it re-checks
 * the select items against the HAVING clause list and the ORDER BY nodes against the ORDER BY
 * list. The excluded set is filled by collectExcluded and read by isViolation, so exclusions must
 * be collected before validate runs.
 */
package GalsaVex;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

class ClauseValidator {

    /**
     * Session that supplies the schema and the scope; hasWhereClause reads the scope from it again
     * for the join conditions.
     */
    private final QuerySession context;
    private final Database schema;
    /**
     * Scope holding the clause lists and join conditions that decide whether a reference sits in a
     * forbidden clause.
     */
    private final ClauseScope connection;
    /**
     * Lower-cased "table.column" keys that isViolation never reports, whatever the schema says.
     */
    private final HashSet<String> excluded;
    /**
     * Reference lists keyed by query node; register replaces any earlier list for the same node.
     */
    private final HashMap<QueryNode, List<ExprNode>> refMap;

    public ClauseValidator(QuerySession context) {
        this.context = context;
        this.schema = this.context.getConnection();
        this.connection = this.context.getScope();
        excluded = new HashSet<String>();
        refMap = new HashMap<QueryNode, List<ExprNode>>();
    }

    /**
     * Only ColumnRef expressions are recorded; any other expression in the list is ignored.
     */
    public void collectExcluded(List<ExprNode> expressions)
    {
        for (ExprNode e : expressions)
        {
            Expression expression = e.getExpression();
            if (expression instanceof ColumnRef)
            {
                excluded.add(keyOf(e));
            }
        }
    }

    /**
     * Builds the key that isViolation also builds, e.g. table "Orders" and column "Id" give
     * "orders.id", so exclusions ignore letter case.
     */
    private static String keyOf(ExprNode e)
    {
        return (e.getTable().getName() + "." + e.getColumnName()).toLowerCase();
    }

    public void register(QueryNode node, List<ExprNode> exprs) {
        refMap.put(node, exprs);
    }

    public void validate(List<QueryNode> selectItems, List<QueryNode> orderByNodes) throws Exception
    {
        Enumeration it = StringUtil.keys(refMap);
        while (it.hasMoreElements())
        {
            QueryNode node = (QueryNode) it.nextElement();

            List<ExprNode> expressions = refMap.get(node);
            for (ExprNode e : expressions)
            {
                Expression expression = e.getExpression();
                if (expression instanceof ColumnRef)
                {
                    // The same table is used for the exclusion lookup, the schema check and the
                    // error message.
                    TableName table = errorTarget(e);
                    if (isViolation(e, table, schema))
                    {
                        // A reference under a result node is an error only when it, an ancestor or
                        // one of their sources is in the result clauses; otherwise continue skips
                        // the remaining rules for it.
                        if (e instanceof ResultNode)
                        {
                            if (hasClause(e, connection.getResultClauses()))
                            {
                                throw ValidationErrors.columnError(table, (ColumnRef)expression);
                            }
                            continue;
                        }

                        // Window-function references fail only when the node is a select-list
                        // item; windowContext narrows the message to the ORDER BY or PARTITION BY
                        // part.
                        if (node instanceof SelectNode && e.isInWindowFunction()) {
                            if (node.appearsIn(connection.getClauses(ClauseType.SelectListItem))) {
                                String context = windowContext(expression, (SelectNode) node);
                                throw ValidationErrors.columnErrorIn(table, (ColumnRef) expression, context);
                            }
                        } else if (e.isInCondition() && !e.isChecked())
                        {
                            // A failing reference inside a JOIN condition is always an error, with
                            // no further clause test.
                            if (e.isInJoinCondition())
                            {
                                throw ValidationErrors.columnErrorIn(table, (ColumnRef)expression,
                                        "JOIN condition");
                            }

                            // Outside joins, only references whose ancestry above their JoinNode
                            // is all logical expressions are tested; when no WHERE clause covers
                            // them they are marked checked, so the isChecked test skips them on
                            // any later pass.
                            if (isTopLevelAggregate(e))
                            {
                                if (hasWhereClause(e, connection.getClauses(ClauseType.Where)))
                                {
                                    throw ValidationErrors.columnErrorInClause(table, (ColumnRef)expression, ClauseType.Where);

                                } else e.setChecked(true);
                            }
                        } else if (e.isInGrouping()) {

                            // Grouping references fail only when the reference itself is in the
                            // grouping clause list.
                            if (e.appearsIn(connection.getClauses(ClauseType.Grouping)))
                            {
                                throw ValidationErrors.columnErrorInClause(table, (ColumnRef)expression,
                                        ClauseType.Grouping);
                            }
                        }
                    }
                }
            }
        }

        // Runs only after every registered node passed, so errors from the registered references
        // surface before these clause checks.
        validateClause(selectItems, ClauseType.Having);
        validateClause(orderByNodes, ClauseType.OrderBy);
    }

    /**
     * Skips nodes absent from the clause list and throws on the first unresolved, non-excluded
     * column reference found under a listed node.
     */
    private void validateClause(List<QueryNode> nodes, ClauseType clauseType) throws Exception {

        List clauseList = connection.getClauses(clauseType);

        for (QueryNode node : nodes) {

            if (!node.appearsIn(clauseList))
                continue;

            // Walk clause tree
            List<ExprNode> expressions = NodeWalker.collectReferences(node);
            for (ExprNode e : expressions) {
                Expression expression = e.getExpression();
                if (expression instanceof ColumnRef) {

                    TableName table = errorTarget(e);
                    if (isViolation(e, table, schema)) {

                        throw ValidationErrors.columnErrorInClause(table, (ColumnRef) expression, clauseType);
                    }
                }
            }
        }
    }

    /**
     * Only the immediate parent is examined, so a result node two or more levels up does not
     * change the table.
     */
    private static TableName errorTarget(ExprNode reference) {
        // Use the enclosing result node's table when there is one
        QueryNode prev = reference.getParent();
        if (prev instanceof ResultNode) {
            ResultNode resultNode = (ResultNode) prev;
            return resultNode.getResultTable();
        } else {
            return reference.getTable();
        }
    }

    /**
     * Matches by object identity, not equality; ORDER BY is checked before PARTITION BY, so an
     * expression object in both lists reports ORDER BY, and a missing window gives the generic
     * text.
     */
    private String windowContext(Expression expression, SelectNode select) {
        WindowSpec spec = select.getFunction().getWindow();
        if (spec != null) {
            List<OrderItem> sortList = spec.getOrderBy();
            for (OrderItem sortItem : sortList) {
                if (sortItem.getExpression() == expression) {
                    return "Window function ORDER BY";
                }
            }

            List<Expression> partitionList = spec.getPartitionBy();
            for (Expression partition : partitionList) {
                if (partition == expression) {
                    return "Window function PARTITION BY";
                }
            }

        }
        return "Window function";
    }

    /**
     * Excluded keys win over the schema check; only non-excluded names are passed to
     * ValidationErrors.isUnresolved.
     */
    private boolean isViolation(ExprNode e, TableName table, Database schema) {

        // Seen check
        String key = (table.getName() + "." + e.getColumnName()).toLowerCase();
        if (excluded.contains(key))
            return false;

        return ValidationErrors.isUnresolved(e.getColumnName(), table, schema);
    }

    /**
     * Walks from the reference up through every parent to the root, testing each node and each of
     * its sources against the list; a null list means the clause is absent, so the answer is
     * false.
     */
    private boolean hasClause(ExprNode expression, List<Object> list) {

        if (list == null) return false;

        QueryNode node = expression;
        do {
            if (node.appearsIn(list))
                return true;

            List<SourceProvider> sources = node.getSources();
            if (sources != null) {
                for (SourceProvider source : sources) {
                    if (source.appearsIn(list))
                        return true;
                }
            }
            node = node.getParent();
        } while (node != null);

        return false;
    }

    /**
     * Like hasClause, but the walk stops at the first LogicalExpression ancestor, and a matching
     * ExpressionSource whose expression is the left side of a join condition does not count.
     */
    private boolean hasWhereClause(ExprNode expression, List<Object> list) {

        if (list == null) return false;

        QueryNode node = expression;
        do {

            if (node.appearsIn(list))
                return true;

            List<SourceProvider> sources = node.getSources();
            if (sources != null) {
                for (SourceProvider source : sources) {

                    if (source.appearsIn(list)) {

                        if (source instanceof ExpressionSource) {

                            boolean hasJoins = false;
                            // Any non-empty join-condition table makes the source check look for
                            // its expression among the condition keys.
                            Hashtable conditions = context.getScope().getJoinConditions();
                            if (conditions != null && conditions.size() > 0) {
                                hasJoins = true;
                            }

                            ExpressionSource expressionSource = (ExpressionSource) source;
                            Expression sourceExpression = expressionSource.getExpression();

                            if (hasJoins) {
                                boolean hasSource = false;
                                // The Hashtable's keys are the conditions; the left expression is
                                // compared by identity with the source's expression.
                                for (Object conditionItem : conditions.keySet())
                                {
                                    if (conditionItem instanceof SimpleJoinCondition)
                                    {
                                        Expression left = ((SimpleJoinCondition)conditionItem).getExpression();
                                        if (left == sourceExpression)
                                        {
                                            hasSource = true;
                                            break;
                                        }
                                    }
                                }

                                if (hasSource) {
                                    // Moves on to the node's next source, not to the parent, so a
                                    // later source can still match.
                                    continue;
                                } else {
                                    return true;
                                }
                            } else {
                                // No joins
                                return true;
                            }
                        } else {
                            return true;
                        }
                    }
                }
            }

            // For example, reference, then parent P, then a LogicalExpression: only the reference
            // and P with their sources are tested before the loop ends.
            node = node.getParent();
        } while ((node != null) && !(node instanceof LogicalExpression));
        return false;
    }

    /**
     * True when the parent is a JoinNode and every ancestor above it up to the root is a
     * LogicalExpression; e.g. reference, JoinNode, LogicalExpression with no parent gives true,
     * while any other ancestor type gives false.
     */
    private static boolean isTopLevelAggregate(ExprNode expression)
    {
        if (expression.getParent() instanceof JoinNode)
        {
            QueryNode node = expression.getParent();
            do
            {
                QueryNode parent = node.getParent();
                if (parent == null) return true;
                else if (!(parent instanceof LogicalExpression)) return false;
                else node = parent;

            } while (true);

        } else return false;
    }
}
