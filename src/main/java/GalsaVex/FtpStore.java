/*
 * Maps the ConnectionHandle operations onto an FTP client: it checks existence by listing a parent
 * directory, lists entries, deletes, and uploads after creating any missing parent directories.
 * Failures are logged, and listing errors become typed not-found, not-a-directory or access-denied
 * exceptions by matching the server's reply text. fileExists, findExistingParent and
 * makeDirectories change the client's directory state, and fileExists restores it before
 * returning. The FTP client, settings and listener are fixed at construction and shared by every
 * call.
 */
package GalsaVex;

import java.io.InputStream;

/**
 * Object store on a remote file system.
 */
class FtpStore implements ConnectionHandle {
	private final FtpClient ftpClient;
	private final ConnectRequest settings;
	private final ErrorHolder connectionListener;

	FtpStore(ConnectRequest settings, ErrorHolder connectionListener) throws AttributeException {
		this.settings = settings;
		this.connectionListener = connectionListener;
		this.ftpClient = new FtpClient(settings);
	}

	@Override
	public InputFile getObject(PathEntry path) throws AttributeException {
		// Existence is found by listing the parent and matching the last fragment, e.g.
		// "a/b/c.txt" splits into [a, b, c.txt], lists "a/b" and looks for "c.txt".
		String fullPath = PathNormalizer.normalize(PathNormalizer.trim(path.getPath()));
		String[] fragments = StringUtil.isEmpty(fullPath) ? new String[0] : StringUtil.split(fullPath, true, "/");
		String parentDir = StringUtil.join("/", fragments, 0, fragments.length - 1);
		FileList entries = listFiles(new PathEntry(path.getRoot(), parentDir), false);
		// An empty path is the root, so it is reported as a directory; the parent listing above
		// has already run at this point.
		if (fragments.length == 0)
			return InputFile.directory();
		String fileName = fragments[fragments.length - 1];
		for (PathEntry entry : entries) {
			if (StringUtil.isEqual(entry.getName(), fileName)) {
				if (entry.isDirectory())
					return InputFile.directory();
				else
					return InputFile.file();
			}
		}
		return InputFile.notFound();
	}

	@Override
	public void download(PathEntry path) throws AttributeException {
		try {
			FtpOperations.deleteEntry(ftpClient, connectionListener, path);
		} catch (Exception e) {
			throw translateError(path, e);
		}
	}

	@Override
	public FileList getMetadata(PathEntry path) throws AttributeException {
		return listFiles(path, true);
	}

	private FileList listFiles(PathEntry path, boolean isNlst) throws AttributeException {
		try {
			return FtpOperations.listEntries(ftpClient, settings, connectionListener, path.getPath(), isNlst);
		} catch (Exception s) {
			ErrorLog.log(s);
			throw translateError(path, s);
		}
	}

	@Override
	public void clearAll() {
		if (connectionListener != null)
			connectionListener.clear();
		try {
			ftpClient.disconnect();
		} catch (ServerException e) {
			ErrorLog.warn(e);
		}
	}

	@Override
	public FileInfo delete(PathEntry path) {
		String remotePath = toRemotePath(path);
		Exception err = null;
		boolean isDirectory = false;
		try {
			// Both removals are always tried on the same path because the entry's kind is not
			// known in advance; either one succeeding counts as success.
			ftpClient.removeDirectory(remotePath);
			isDirectory = true;
		} catch (Exception e) {
			err = e;
			ErrorLog.log(e);
			EntryListFactory.logFailure(settings.getConnectionContext(), e);
		}
		boolean isFile = false;
		try {
			ftpClient.removeFile(remotePath);
			isFile = true;
		} catch (Exception e) {
			ErrorLog.log(e);
			EntryListFactory.logFailure(settings.getConnectionContext(), e);
		}
		// Only the directory-removal error is kept, so a failure always reports why
		// removeDirectory failed.
		if (!isDirectory && !isFile)
			return FileInfo.failure(err);
		return FileInfo.success();
	}

	@Override
	public void putObject(PathEntry path, InputStream data) throws AttributeException {
		try {
			String fullPath = path.getPath();
			// Parent directories are created first; a path without a slash has none to create.
			int slash = fullPath.lastIndexOf("/");
			if (slash != -1)
				makeDirectories(fullPath.substring(0, slash));
			// The client's directory is set to the full remote path before store, and
			// completePendingCommand ends the transfer; any error is logged and rethrown wrapped.
			ftpClient.setDirectory(toRemotePath(path));
			ftpClient.store(data);
			ftpClient.completePendingCommand();
		} catch (Exception e) {
			ErrorLog.log(e);
			EntryListFactory.logFailure(settings.getConnectionContext(), e);
			throw ErrorFactory.wrap(e);
		}
	}

	@Override
	public void close() {
		if (connectionListener != null)
			connectionListener.close();
		try {
			ftpClient.logout();
		} catch (ServerException e) {
			ErrorLog.warn(e);
		}
	}

	private String toRemotePath(PathEntry e) {
		String path = e.getPath();
		// Relative paths get a leading slash, e.g. "a/b" becomes "/a/b"; an empty path stays
		// empty.
		if (!StringUtil.isEmpty(path) && !path.startsWith("/"))
			path = "/" + path;
		return path;
	}

	private String resolvePath(String path) {
		if (path.startsWith("/"))
			return path;
		String currentDir = ftpClient.getCurrentDirectory();
		if (StringUtil.isEmpty(currentDir))
			currentDir = "/";
		// Joins a relative path to the current directory, adding slashes only where missing, e.g.
		// current "home" and "x" give "/home/x"; an empty current directory counts as "/".
		path = (currentDir.startsWith("/") ? "" : "/") + currentDir + (currentDir.endsWith("/") ? "" : "/") + path;
		return path;
	}

	private boolean fileExists(String path) {
		boolean exists = false;
		// Both directories are captured first because the listing below resets the client's
		// directory, and the finally block puts them back, falling back to "/" and "".
		String currentDir = ftpClient.getCurrentDirectory();
		String workingDir = ftpClient.getWorkingDirectory();
		try {
			path = resolvePath(path);
			int pos = path.lastIndexOf("/");
			// The parent is everything before the last slash, e.g. "/a/b" lists "/a" and looks for
			// "b".
			PathEntry dirEntry = new PathEntry(settings.getAuthType(), path.substring(0, pos));
			ftpClient.setDirectory("");
			FileList entries = listFiles(dirEntry, false);
			String fileName = path.substring(pos + 1);
			// A trailing slash leaves an empty name, so the path counts as existing once its own
			// listing succeeded; a listing failure leaves it false.
			if (StringUtil.isEmpty(fileName))
				return true;
			for (PathEntry pe : entries) {
				if (StringUtil.isEqual(pe.getName(), fileName)) {
					exists = true;
					break;
				}
			}
		} catch (AttributeException ect) {
			// Listing directory failed
		} catch (ServerException e) {
			ErrorLog.warn(e);
		} finally {
			ftpClient.changeDirectory(!StringUtil.isEmpty(currentDir) ? currentDir : "/");
			ftpClient.setDirectory(!StringUtil.isEmpty(workingDir) ? workingDir : "");
		}
		return exists;
	}

	private void makeDirectories(String path) {
		path = resolvePath(path);
		// Forces a leading and trailing slash, e.g. "a/b" relative to "/" becomes "/a/b/", so the
		// prefix strip and split below see whole segments.
		path = (path.startsWith("/") ? "" : "/") + path + (path.endsWith("/") ? "" : "/");
		String currentDir = findExistingParent(path);
		if (!StringUtil.isEmpty(currentDir)) {
			// Only the segments below the deepest existing prefix remain; if the whole path
			// exists, nothing is created.
			path = StringUtil.replacePrefix(path, currentDir, "");
			if (StringUtil.isEmpty(path))
				return;
		}
		String[] dirs = StringUtil.split(path, true, "/");
		StringBuilder fullDir = new StringBuilder(currentDir);
		// Directories are created one level at a time from the existing prefix, e.g. with "/a"
		// existing and "/a/b/c/" requested it makes "/a/b" then "/a/b/c".
		for (String dir : dirs) {
			fullDir.append("/").append(dir);
			ftpClient.makeDirectory(fullDir.toString());
		}
	}

	private String findExistingParent(String dir) {
		int len = dir.length();
		// Tries the full path, then each shorter prefix cut at the last slash, down to "" (checked
		// as "/"); returns "" when no prefix is found.
		do {
			dir = dir.substring(0, len);
			if (fileExists(StringUtil.isEmpty(dir) ? "/" : dir))
				return dir;
		} while ((len = dir.lastIndexOf("/")) != -1);
		return "";
	}

	private static AttributeException translateError(PathEntry path, Exception e) {
		String message = StringUtil.describe(e);
		// Only replies containing 550 are classified; not-found phrases are tested before
		// not-a-directory and permission phrases, and anything else is wrapped as a generic error.
		if (StringUtil.contains(message, "550", false)) {
			if (StringUtil.containsAny(message, true,
				new String[] {"Failed to change directory", "No such file or directory", "No such file",
						"No such directory", "not found"}))
				return ErrorFactory.notFound(path.getPath(), e);
			if (StringUtil.contains(message, "not a directory", true))
				return ErrorFactory.notDirectory(path.getPath(), e);
			if (StringUtil.containsAny(message, true,
				new String[] {"Permission denied", "Access is denied", "Not enough privileges"}))
				return ErrorFactory.accessDenied(path.getPath(), e);
		}
		return ErrorFactory.wrap(e);
	}
}
