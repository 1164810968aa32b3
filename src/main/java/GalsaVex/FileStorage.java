/*
 * Gives a database positional byte access to a file through a FileChannel. The channel comes
 * either from a RandomAccessFile opened "r" or "rw", or from a FileInputStream that is always
 * read-only. readAt and writeAt move bytes between the channel and the window of a ByteBuffer2
 * that runs from its position to its limit, and they advance that position by the count moved.
 * closeResources closes whichever source was used, then the channel, and logs the close to the
 * owning Settings.
 */
package GalsaVex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileStorage extends DatabaseFile {

    private String fileName;
    private Settings owner;
    private RandomAccessFile raf;
    private FileInputStream inputStream;
    private FileChannel channel;

    /**
     * Reached only through open. Mode "rw" creates the file when it does not exist, and any
     * failure to open surfaces as FileNotFoundException.
     */
    private FileStorage(Settings owner, File file, boolean readOnly) throws FileNotFoundException {
        super(readOnly);
        this.owner = owner;
        this.fileName = file.getName();
        String accessMode = readOnly ? "r" : "rw";
        this.raf = new RandomAccessFile(file, accessMode);
        this.channel = raf.getChannel();
    }

    /**
     * Forced readonly by this constructor, only for stream reading
     */
    FileStorage(Settings owner, FileInputStream inputStream) {
        super(true);
        this.owner = owner;
        this.fileName = "stream";
        this.inputStream = inputStream;
        this.channel = inputStream.getChannel();
    }

    @Override
    public Settings getOwner() {
        return owner;
    }

    static public DatabaseFile open(Settings owner, File file, boolean readOnly) throws FileNotFoundException {
        DatabaseFile fileBase = new FileStorage(owner, file, readOnly);
        // Logs at level 3 with the file name and the read-only state the parent reports.
        fileBase.getOwner().logInfo(3, String.format("Database file %s opened [readonly = %s].", file.getName(), fileBase.isReadOnly()));
        return fileBase;
    }

    @Override
    public int read(ByteBuffer2 buffer) throws Exception {
        // Always reads from file offset 0, not from a running position.
        return readAt(buffer, 0);
    }

    @Override
    public long size() throws Exception {
        return channel.size();
    }

    @Override
    public DatabaseFile truncate(long length) throws Exception {
        channel.truncate(length);
        return this;
    }

    @Override
    public void sync(boolean metaData) throws IOException {
        channel.force(metaData);
    }

    @Override
    public int readAt(ByteBuffer2 target, long position) throws Exception {
        int start = target.getPosition();
        // Reads straight into the backing array at offset plus position for up to limit minus
        // position bytes. For example, offset 4, position 2 and limit 10 fill array indexes 6 to
        // 13 with at most 8 bytes, and the positional read leaves the channel's own position
        // untouched.
        int done = channel.read(ByteBuffer.wrap(target.array(), target.offset + start, target.getLimit() - start), position);
        // The count is -1 at end of file and may be 0, so the buffer position moves only on a
        // positive count.
        if (done > 0) {
            target.setPosition(start + done);
        }
        return done;
    }

    @Override
    public int writeAt(ByteBuffer2 source, long position) throws Exception {

        byte[] bytes = source.array();
        int start = source.getPosition();
        int amount = source.getLimit() - start;

        // Copies the remaining bytes into a fresh array that starts at index 0. For example,
        // offset 4, position 2 and limit 10 copy source indexes 6 to 13.
        byte[] subset = new byte[amount];
        for (int i = 0; i < amount; i++) {
            subset[i] = bytes[source.offset + start + i];
        }

        int done = channel.write(ByteBuffer.wrap(subset), position);
        // Advances by the bytes actually written, which may be fewer than amount.
        source.setPosition(source.getPosition() + done);
        return done;
    }

    @Override
    protected void closeResources() throws IOException {

        if (raf != null) {
            raf.close();
        }
        if (inputStream != null) {
            inputStream.close();
        }

        // The channel is closed on every path. The close is logged at level 2 only when the
        // channel then reports itself not open.
        channel.close();
        boolean closed = !channel.isOpen();
        if (closed) {
            String msg = String.format("Database file %s closed.", fileName);
            owner.logInfo(2, msg);
        }
    }

}
