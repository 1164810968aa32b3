package GalsaVex;

/** The parser context a statement is built in; no state is kept here. */
public class ColumnType {
}
