package GalsaVex;

/** A boolean expression: a search or join condition. */
public abstract class JoinCondition extends Expression {
}
