/*
 * Renders items to text with a TextRenderer and writes each piece to the context's output as soon
 * as it is rendered. Each non-empty render is appended to the buffer, turned into bytes by
 * Base64Encoder.toBytes, then written and flushed, and the buffer is replaced after that, so it
 * never holds more than one pending piece.
 */
package GalsaVex;

public class ResponseWriter
    implements ItemWriter
{
    
    private TextRenderer renderer = null;
    private StringBuffer buffer = new StringBuffer();
    
    public ResponseWriter(TextRenderer renderer)
    {
        this.renderer = renderer;
    }
    
    @Override
    public void writeItem(ExecContext context, Item item) throws AttributeException
    {
        RowWrapper row = new RowWrapper(item);
        row.setFinal(false);
        String xml = this.renderer.renderSingle(row);
        if (xml == null || xml.equals("")) return;
        this.buffer.append(xml);
        this.flushResponse(context);
    }
    
    private void flushResponse(ExecContext context) throws AttributeException
    {
        try
        {
            byte[] bytes = Base64Encoder.toBytes(this.buffer.toString());
            if (context.output != null)
            {
                context.output.write(bytes);
                context.output.flush();
            }
            // This also runs when context.output is null, so that text is dropped rather than
            // carried into the next write.
            this.buffer = new StringBuffer();
        }
        catch (Exception e)
        {
            throw new AttributeException("rsb:repsonse", "Unable to write to the response."
                + "The write failed because of the following error." 
                + ErrorFormatter.format(e));
        }
    }
    
    /**
     * Renders the current context item in full with render, and skips the write when the result is
     * empty.
     */
    @Override
    public void writeEnd(ExecContext context) throws AttributeException
    {
        RowWrapper row = new RowWrapper(context.currentContextItem());
        String xml = this.renderer.render(row, null);
        if (xml == null || xml.equals("")) return;
        this.buffer.append(xml);
        this.flushResponse(context);
    }
}
