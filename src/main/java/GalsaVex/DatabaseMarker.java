/*
 * Empty marker interface; types implement it only to be recognised by type.
 */
package GalsaVex;

public interface DatabaseMarker {
}
