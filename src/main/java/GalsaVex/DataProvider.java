package GalsaVex;

/** A source of data a provider selector chooses between; not part of this driver. */
public interface DataProvider {
}
