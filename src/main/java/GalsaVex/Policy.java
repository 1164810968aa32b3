package GalsaVex;

/** A rule set a test suite may carry; no caller reads one. */
public interface Policy {
}
