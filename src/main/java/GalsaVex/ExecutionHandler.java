package GalsaVex;

/**
 * Runs one execution request using the text codec it is given.
 */
public interface ExecutionHandler {
    public ExecutionResult execute(ExecutionRequest executionRequest, TextCodec textCodec) throws Exception;
}
