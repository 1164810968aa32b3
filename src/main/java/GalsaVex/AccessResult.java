package GalsaVex;

/** The result of an Access request. */
public class AccessResult {
}
