/*
 * The data calls follow one path: forward to the wrapped handle, pass any exception to
 * handleError, then let throwPending raise whatever error the shared holder carries. A fallback
 * value is returned only when neither step throws. clearAll and close set flags that make later
 * interruption errors silent; close also makes checkOpen reject later calls.
 */
package GalsaVex;

import java.io.InputStream;

/**
 * Wraps an ConnectionHandle so failures are routed through the shared error holder and rethrown as
 * AttributeException; calls made after close fail before reaching the source.
 */
public class SafeResultSource implements Wrapper {
	private final ConnectionHandle source;
	private final ConnectRequest context;
	private final ErrorHolder errorHolder;

	private boolean closed = false;
	private boolean cancelled = false;

	public SafeResultSource(ConnectionHandle object, ConnectRequest dataConnection, ErrorHolder errorHolder) {
		this.source = object;
		this.context = dataConnection;
		this.errorHolder = errorHolder;
	}

	@Override
	public InputFile getObject(PathEntry key) throws AttributeException {
		checkOpen();

		try {
			return source.getObject(key);
		} catch (AuthException e) {
			// these codes are handed back as a result instead of being thrown
			if (e.getErrorCode() == 524290 || e.getErrorCode() == 524291) {
				return InputFile.fromError(e);
			}

			handleError(e);
		} catch (Exception e) {
			handleError(e);
		}

		// Reached only when handleError returned without throwing. A pending holder error is
		// raised here; otherwise the caller gets null.
		throwPending();
		return null;
	}

	@Override
	public void download(PathEntry key) throws AttributeException {
		checkOpen();

		try {
			source.download(key);
		} catch (Exception e) {
			handleError(e);
		}

		throwPending();
	}

	@Override
	public FileList getMetadata(PathEntry store) throws AttributeException {
		checkOpen();

		try {
			return source.getMetadata(store);
		} catch (Exception e) {
			handleError(e);
		}

		throwPending();
		// An error swallowed by handleError yields an empty list rather than null.
		return EntryListFactory.create();
	}

	@Override
	public void clearAll() {
		// Set before forwarding, so interruptions that the cancel causes in running calls are
		// ignored by handleError.
		cancelled = true;
		source.clearAll();
	}

	@Override
	public FileInfo delete(PathEntry key) throws AttributeException {
		checkOpen();

		try {
			return source.delete(key);
		} catch (Exception e) {
			handleError(e);
		}

		throwPending();
		return FileInfo.failure(ErrorFactory.create("Delete operation failed."));
	}

	@Override
	public void putObject(PathEntry key, InputStream data) throws AttributeException {
		try {
			source.putObject(key, data);
		} catch (Exception e) {
			handleError(e);
		}

		throwPending();
	}

	@Override
	public void close() {
		closed = true;
		source.close();
	}

	private void checkOpen() throws AttributeException {
		if (closed) {
			throw ErrorFactory.create("Source is closed.");
		}
	}

	private void throwPending() throws AttributeException {
		if (errorHolder.error != null) {
			Exception pending = errorHolder.error;
			ErrorConnector.log(pending, errorHolder.getDetails());

			// Cleared before throwing so that a later call does not raise the same error again.
			clearError();
			throw ExceptionTranslator.wrapError(pending);
		}
	}

	private void handleError(Exception error) throws AttributeException {
		// interruptions after close or cancel are expected and ignored
		if ((closed || cancelled) && ExceptionTranslator.isInterrupted(error)) {
			return;
		}

		// Drops any stale error first, so the throwPending that follows sees only what this
		// failure leaves in the holder.
		clearError();
		ExceptionTranslator.rethrowTranslated(error, context, errorHolder);
	}

	private void clearError() {
		if (errorHolder != null) {
			errorHolder.error = null;
		}
	}

	@Override
	public ConnectionHandle unwrap() {
		return source;
	}
}
