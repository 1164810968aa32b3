/*
 * Abstract adapter that implements nine listener interfaces with empty bodies, so a subclass
 * overrides only the events it needs. Several short event forms are final and forward to their
 * detail forms: conversion, error, notice, progress and chunk events. They fill the extra
 * parameters with null, or false for the compressed flag. Both forms of such an event therefore
 * reach a subclass through one overridable detail method, and overriding that method is the only
 * way to observe them.
 */
package GalsaVex;

public abstract class NoOpListener implements LogListener, FileEventListener, ChunkListener, DataListener, ProcessListener, ErrorListener, TraceListener, StateListener, StatusListener
{
    @Override
    public void onFileHeader(String name, String type, int code, String detail, long size, String origin, String destination, String userData, String message, boolean flag, boolean lastFlag, int status) {}

    @Override
    public void onDataSent(byte[] data) {}

    @Override
    public void onMessage(int messageID, String message) {}

    @Override
    public void onStatus(String name, int code, String message) {}

    @Override
    public void onFileStart(String name, String type, String message, boolean flag, int code) {}

    @Override
    public void onDataReceived(byte[] data) {}

    /**
     * No source format is known here, so fromFormat is null; both conversion forms report
     * compressed as false.
     */
    @Override
    public final void onConversionTo(String format, boolean shared, long size, String name)
    {
        onConversionDetail(null, format, shared, size, name, false);
    }

    @Override
    public final void onConversion(String fromFormat, String toFormat, boolean shared, long size, String name)
    {
        onConversionDetail(fromFormat, toFormat, shared, size, name, false);
    }

    /**
     * Receives both final conversion forms; override this rather than the final ones, which cannot
     * be overridden.
     */
    @Override
    public void onConversionDetail(String fromFormat, String toFormat, boolean shared, long size, String name, boolean compressed) {}

    @Override
    public void onWarning(int messageID, String message) {}

    @Override
    public void onFileDelivered(String fileType, String destination, String origin, String userdata, String message, String filename, String originalFileName, boolean executable) {}

    /**
     * Type and message are null when the error arrives through this short form.
     */
    @Override
    public final void onError(int messageID)
    {
        onErrorDetail(messageID, null, null);
    }

    @Override
    public void onErrorDetail(int messageID, String type, String message) {}

    /**
     * The message becomes the first detail parameter and the remaining two are null.
     */
    @Override
    public final void onNotice(int messageID, String message)
    {
        onNoticeDetail(messageID, message, null, null);
    }

    @Override
    public void onNoticeDetail(int messageID, String paramString1, String paramString2, String paramString3) {}

    @Override
    public void onResult(int messageID, int result, boolean[] flags) {}

    @Override
    public void onFileType(String fileType, String filename) {}

    @Override
    public void onNodeChange(int messageID, String newNode, String oldNode) {}

    @Override
    public void onProperty(String key, String value) {}

    @Override
    public void onFileInfo(String type, String message, String filename, String path, String originalFileName) {}

    @Override
    public void onTransfer(String verb, String indicator, String message, long fileSize, String value1, String destination, String report, String report1, String value2, boolean recreatable, boolean closeId) {}

    @Override
    public void onResultCode(int result, String message) {}

    @Override
    public void onTransferDetail(int messageID, String type, String message, long fileSize, String destination, String report, String value) {}

    @Override
    public void onLog(String message) {}

    @Override
    public void onSetting(String key, String value) {}

    @Override
    public void onSessionEnd(int endReason, long startOffset, long endOffset, int durationSeconds) {}

    @Override
    public void onMailboxState(String mailbox, boolean active[]) {}

    @Override
    public void onRecord(String verb, String indicator, String report, int count, String name, long size, String timestamp) {}

    @Override
    public void onCommand(String[] command) {}

    @Override
    public void onList(String verb, String indicator, String report, String[] entries, boolean flag) {}

    @Override
    public void onPacket(byte[] command, String title, String equity, String nextmsg, String reference, String value, boolean compressed[]) {}

    @Override
    public void onTrace(String message) {}

    @Override
    public void onFrame(byte[] command, String title, String equity, String nextmsg, boolean compressed[]) {}

    @Override
    public void onDebug(String message) {}

    @Override
    public void onReport(String verb, String indicator, String report, String cooking, String sending, boolean flag) {}

    @Override
    public void onEntry(String verb, String indicator, String report, int count) {}

    /**
     * Arrives at onProgressDetail with null type and message.
     */
    @Override
    public final void onProgress(int messageID)
    {
        onProgressDetail(messageID, null, null);
    }

    @Override
    public void onProgressDetail(int messageID, String type, String message) {}

    @Override
    public void onStatusChange(String name, int code, String message) {}

    /**
     * Forwards size, count and data unchanged, with type, message and flags null.
     */
    @Override
    public final void onChunk(int messageID, long size, int count, byte[] data)
    {
        onChunkDetail(messageID, null, null, size, count, data, null);
    }

    @Override
    public void onChunkDetail(int messageID, String type, String message, long size, int count, byte[] data, boolean[] flags) {}
}
