package GalsaVex;

/** A reference to a result. */
public class ResultReference {
}
