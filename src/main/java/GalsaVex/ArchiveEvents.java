package GalsaVex;

/**
 * <p>
 * Events fired by the archive components. Implement the methods of this interface to handle them.
 * </p>
 */
public interface ArchiveEvents extends ComponentEvents {

	/**
	 * Fired on an error.
	 * 
	 * @param errorCode
	 *            The error code.
	 * @param description
	 *            The textual description of the error code.
	 */
	void onError(int errorCode, String description);

	/**
	 * Fired with the metadata of an archive entry.
	 * 
	 * @param filename
	 *            The filename of the archive entry.
	 * @param modtime
	 *            The modification time.
	 * @param comment
	 *            The entry comment.
	 */
	void onEntry(String filename, int modtime, String comment);

	/**
	 * Fired on a non-fatal condition.
	 * 
	 * @param warningCode
	 * @param description
	 */
	void onWarning(int warningCode, String description);

	/**
	 * Fired for a file being processed.
	 * 
	 * @param archiveFilename
	 *            archive or decompression filename
	 * @param comment
	 *            entry comment
	 */
	void onFile(String archiveFilename, String comment);

	/**
	 * Asks the application to confirm an action before continuing.
	 * 
	 * @param message
	 *            Text message describing the confirmation request.
	 * @param proceed
	 *            one-element array holding the answer
	 */
	void onConfirm(String message, boolean[] proceed);

	/**
	 * Fired when an archive is being created.
	 */
	void onCreate( String ArchiveFilename, String packagedFile, String targetFile, String action, String mimetype, boolean readonly );

	/**
	 * Fired with the progress of the current operation.
	 * 
	 * @param percentcompleted
	 *            Estimate of the percentage of the operation that has been completed.
	 */
	void onProgress(int percentcompleted);

	/**
	 * Fired with the number of bytes processed.
	 * 
	 * @param writetoprogress
	 * @param bytescompleted
	 * @param bytestotal
	 */
	void onBytes(int writetoprogress, long bytescompleted, int bytestotal);

	/**
	 * Fired with the status of the current operation.
	 * 
	 * @param status
	 *            the status event value
	 */
	void onStatus(int status);

	/**
	 * An informational event that may be used for diagnostic purposes.
	 * 
	 * @param noticeCode
	 * @param description
	 */
	void onNotice(int noticeCode, String description);

	/**
	 * Fired with details about the format being processed.
	 * 
	 * @param formatType
	 * @param filename
	 * @param parameters
     */
	void onDetail(int formatType, String filename, String parameters);

}
