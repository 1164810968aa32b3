package GalsaVex;

/** What an ExecutionHandler returns. */
public interface ExecutionResult {
}
