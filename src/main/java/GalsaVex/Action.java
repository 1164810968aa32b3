package GalsaVex;

/** A part of a statement a dialect renders on its own (an ALTER TABLE action). */
interface Action {
}
