/*
 * Extends MetadataSource without adding any members.
 */
package GalsaVex;

public interface MetadataSource2 extends MetadataSource {}
