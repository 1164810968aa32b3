package GalsaVex;

/** A set of records. */
public class RecordSetBase {
}
