/*
 * Joins SourceBase and SourceExtension into one type and adds no members of its own.
 */
package GalsaVex;

public interface CompositeSource extends SourceBase, SourceExtension {}
