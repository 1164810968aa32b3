package GalsaVex;

/**
 * A value handled by a crypto component.
 */
abstract class CryptoValue {
}
