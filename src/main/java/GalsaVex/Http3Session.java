package GalsaVex;

/**
 * Adds no state or behavior to ConstraintNode.
 */
public class Http3Session extends ConstraintNode {
    
    public Http3Session(ConstraintType checkType, NodeList<ColumnRef> columns) {
        super(checkType, columns);
    }
}
