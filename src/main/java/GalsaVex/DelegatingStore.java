/*
 * Implements Wrapper by passing each call straight to one ConnectionHandle given at construction,
 * with no state or checks of its own. Exceptions from the handle reach the caller unchanged, and
 * unwrap returns the same handle so callers can reach it directly.
 */
package GalsaVex;

import java.io.InputStream;

public class DelegatingStore implements Wrapper {

    /**
     * Set once; closing or clearing this store closes or clears this handle.
     */
    private final ConnectionHandle handle;

    public DelegatingStore(ConnectionHandle handle) {
        this.handle = handle;
    }

    @Override
    public InputFile getObject(PathEntry entry) throws AttributeException {
        return handle.getObject(entry);
    }

    @Override
    public void download(PathEntry entry) throws AttributeException {
        handle.download(entry);
    }

    @Override
    public FileList getMetadata(PathEntry entry) throws AttributeException {
        return handle.getMetadata(entry);
    }

    @Override
    public void clearAll() {
        handle.clearAll();
    }

    @Override
    public FileInfo delete(PathEntry entry) throws AttributeException {
        return handle.delete(entry);
    }

    @Override
    public void putObject(PathEntry entry, InputStream stream) throws AttributeException {
        handle.putObject(entry, stream);
    }

    @Override
    public void close() {
        handle.close();
    }

    @Override
    public ConnectionHandle unwrap() {
        return handle;
    }

}
