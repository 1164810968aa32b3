/*
 * A marker interface that adds no members to Contract.
 */
package GalsaVex;

public interface NamedContract extends Contract {
}
