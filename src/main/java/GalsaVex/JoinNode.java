package GalsaVex;

/** A join in a bound query tree. */
public interface JoinNode extends QueryNode {
}
