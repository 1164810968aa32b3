/*
 * Decides what a value conversion does when it fails. RETHROW is a shared instance that throws the
 * original exception unchanged and ignores the metadata, data and context.
 */
package GalsaVex;

public abstract class ResponseErrorHandler
{
    public static final ResponseErrorHandler RETHROW = new RethrowingErrorHandler();

    public abstract Object handleError(ColumnMeta meta, byte[] data, ConversionContext ctx, Exception e) throws Exception;

    static class RethrowingErrorHandler extends ResponseErrorHandler
    {
        private RethrowingErrorHandler()
        {
            super();
        }

        @Override
        public Object handleError(ColumnMeta optional1, byte[] source, ConversionContext optional2, Exception original)
                throws Exception
        {
            throw original;
        }
    }
}
