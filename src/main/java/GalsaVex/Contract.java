package GalsaVex;

/** Base of the contract marker interfaces. */
public interface Contract {
}
