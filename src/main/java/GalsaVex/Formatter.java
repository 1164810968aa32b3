package GalsaVex;

/** Value formatters of script expressions (not used by the driver). */
public interface Formatter {
}
