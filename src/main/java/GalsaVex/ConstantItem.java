package GalsaVex;

/** Marks a select item that is a constant. */
public interface ConstantItem {
}
