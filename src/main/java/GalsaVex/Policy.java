package GalsaVex;

/** A rule set an AccessDatabase may carry; no caller reads one. */
public interface Policy {
}
