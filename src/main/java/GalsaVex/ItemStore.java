package GalsaVex;

/** A persistent store of script items (not used by the driver). */
public interface ItemStore {
}
