package GalsaVex;

/** Marks results that are a set of rows (not an update count). */
interface RowSetMarker {
}
