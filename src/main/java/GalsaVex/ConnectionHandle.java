/*
 * Adds no members to DataHandle; gives connection handles their own type.
 */
package GalsaVex;

public interface ConnectionHandle extends DataHandle {
}
