package GalsaVex;

/**
 * Adds no state or behavior to ConstraintNode.
 */
public class TableConstraint extends ConstraintNode {
    
    public TableConstraint(ConstraintType checkType, NodeList<ColumnRef> columns) {
        super(checkType, columns);
    }
}
