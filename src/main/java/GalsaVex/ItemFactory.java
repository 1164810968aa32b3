package GalsaVex;

/** Creates custom script items (not used by the driver). */
public interface ItemFactory {
}
