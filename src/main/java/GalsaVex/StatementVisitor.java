package GalsaVex;

/**
 * Visitor for a statement tree.
 */


public interface StatementVisitor
{
    /**
     * Visit a statement node.
     *
     * @param statement - the statement being visited.
     * @exception Exception - if an error occurs.
     */
    public void visit(StatementNode statement) throws Exception;

}
