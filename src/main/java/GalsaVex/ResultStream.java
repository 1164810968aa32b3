/*
 * Marker type adding no members to MetadataSource.
 */
package GalsaVex;

public interface ResultStream extends MetadataSource {
}
