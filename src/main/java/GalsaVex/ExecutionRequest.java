package GalsaVex;

/**
 * The page channel of a Jet file; created minimal by group C for TestSuite. The Access engine here
 * is Jackcess, so nothing extends it.
 */
public abstract class ExecutionRequest {
}
