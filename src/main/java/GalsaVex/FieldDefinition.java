package GalsaVex;

/**
 * The definition of a field of a script feed.
 */
interface FieldDefinition {
}
