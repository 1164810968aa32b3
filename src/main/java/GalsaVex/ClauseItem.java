package GalsaVex;

/** An option clause of a statement (e.g. the options of REPLICATE). */
interface ClauseItem {
}
