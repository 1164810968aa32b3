package GalsaVex;

/**
 * Callbacks for file events, from open and close to reads, writes, updates, inserts, removals and
 * renames.
 */
public interface FileEventListener extends EventCallback {
	public abstract void onMessage(int reason, String message);

	public abstract void onError(String exception, int level, String errorMessage);

	public abstract void onStatus(int percent, String message);

	public abstract void onDebug(int level, String message);

	public abstract void onOpen(String key);

	public abstract void onWrite(String content, byte[] encoding, boolean encode);

	/**
	 * The array arguments let the listener return values to the caller.
	 */
	public abstract void onRead(String key, String requestId, byte[] uid, boolean[] immutable);

	public abstract void onClose(String key);

	/**
	 * The statement array lets the listener pass a result back.
	 */
	public abstract void onUpdate(String key, String entry, byte[] value, boolean[] statement);

	public abstract void onInsert(String key, String entry, byte[] value);

	public abstract void onRemove(String key);

	public abstract void onRename(String key);
}
