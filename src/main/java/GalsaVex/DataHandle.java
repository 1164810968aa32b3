package GalsaVex;

import java.io.InputStream;

/**
 * An open connection to a file storage (the store of a ConnectionType). A download writes the file
 * into the request's ErrorHolder sink.
 */
public interface DataHandle {

  /** What the path is: a file, a directory or nothing. */
  InputFile getObject(PathEntry entry) throws AttributeException;

  /** Downloads the file into the sink the store was opened with. */
  void download(PathEntry entry) throws AttributeException;

  /** The entries of a directory. */
  FileList getMetadata(PathEntry entry) throws AttributeException;

  void clearAll();

  /** Deletes the path. */
  FileInfo delete(PathEntry entry) throws AttributeException;

  /** Uploads the stream to the path. */
  void putObject(PathEntry entry, InputStream data) throws AttributeException;

  void close();
}
