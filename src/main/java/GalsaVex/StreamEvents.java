package GalsaVex;

/**
 * Event hook for stream notifications.
 */
interface StreamEvents
    extends ComponentEvents
{
    /**
     * Fired when the stream is closed.
     * <p>
     * @param status status value
     */
    void onClose( int status );

    /**
     * Fired with a text for a section.
     * <p>
     * @param section the section of the stream.
     * @param file the text.
     */
    void onText( int section, String file );

    /**
     * Fired with a pair of values.
     * <p>
     * @param filename first value.
     * @param type second value.
     */
    void onPair( String filename, String type );

    /**
     * Fired with a section and a pair of values.
     * <p>
     * @param section The section in the stream.
     * @param filename first value.
     * @param type second value.
     *
     */
    void onTriple( int section, String filename, String type );

    /**
     * Fired with a range of a section.
     * <p>
     * @param section The section in the stream.
     * @param begin
     * @param length
     * @param packagedSize
     */
    void onRange( int section, long begin, long length, int packagedSize );

    /**
     * Fired when a section is removed.
     * <p>
     * @param section
     */
    void onRemove( int section );

    /**
     * @param chunk
     * @param begin
     * @param count
     * @param bytes
     */
    void onChunk( int chunk, long begin, int count, byte[] bytes );
}
