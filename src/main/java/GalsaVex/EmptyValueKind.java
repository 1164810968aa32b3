/*
 * Three empty-value kinds: empty string, empty aggregate, or null.
 */
package GalsaVex;

public enum EmptyValueKind
{
    EMPTY_STRING,
    EMPTY_AGGREGATE,
    NULL;
}
