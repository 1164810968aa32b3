/*
 * Callback that runs one PageChannel request with the given TextCodec and returns its
 * ExecutionResult.
 */
package GalsaVex;

public interface ExecutionHandler {
    public ExecutionResult execute(PageChannel executionRequest, TextCodec textCodec) throws Exception;
}
