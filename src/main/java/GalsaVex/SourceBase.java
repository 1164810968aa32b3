/*
 * Adds no members of its own, so implementing it means implementing SourceSupport.
 */
package GalsaVex;

public interface SourceBase extends SourceSupport {
}
