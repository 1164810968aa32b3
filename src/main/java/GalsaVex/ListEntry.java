package GalsaVex;

/**
 * An entry of an EntryList.
 */
interface ListEntry {
}
