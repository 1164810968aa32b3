package GalsaVex;

/** A schema script (.rsd) as a resolved object (not used by the driver). */
public interface Schema {
}
