package GalsaVex;

/** A node a StatementVisitor visits. */
public interface StatementNode {
}
