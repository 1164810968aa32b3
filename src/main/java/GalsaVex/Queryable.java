package GalsaVex;

/** A saved query that can be written as SQL text. */
interface Queryable {
}
