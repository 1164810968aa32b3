package GalsaVex;

/** An index found by a metadata lookup. */
public class IndexMetadata {
}
