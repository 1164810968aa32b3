package GalsaVex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decompresses an archive, read from a file, a stream or a byte array, into an output directory.
 */
public class FileDecompressor extends ArchiveComponent implements DataSink {

	// Data members
	private int bufferIndex = 0;
	private boolean opened = false;
	private CompressedInput decoder = null;

	/** The output directory in which to place expanded files. */
	protected String outputDir = "";

	private int mode = 0;
	private InputStream input = null;
	private byte[] data = null;
	private byte[] defaultBytes = FileDecompressor.EMPTY_BYTES;

	private boolean suggestCompressed = false;
	private String fileComment = "";
	private String decompressedName = "";
	private String targetName = "";
	private long decompressedSize = 0;


	// Constructors
	/**
	 * Constructs a new component.
	 */
	public FileDecompressor(Object oWriterObject, Object oUserObject) {
		super(oUserObject); // Use super constructor to set the UserObject as well
		
		// use the caller's output handler when one is given
		if ( oWriterObject instanceof OutputHandler )
			outputHandler = (OutputHandler)oWriterObject;
	}


	// Implemented abstract methods

	@Override
	public void write(byte[] buffer, int offset, int length) {
		// The offset argument is not forwarded. Each write is reported with the current filename
		// and the running byte count.
		fireWrite( buffer, length, filename, bytesProcessed);
	}

	/** Sets the name of the entry inside the archive. */
	public void setDecompressedName(String value) throws ComponentException {
		if (isBusy())
			raiseError(125, "Component is busy.");
		decompressedName = normalizeName(value);
	}

	/** Returns the name of the file being created. */
	public String getTargetName() { return targetName; }

	/** Name of the file to create. */
	public void setTargetName(String value) throws ComponentException {
		// Setting the name is refused only while state is 2.
		if ( state == 2 ) {
			raiseError(125, "Component is busy.");
		}

		targetName = normalizePath(value);
	}

	/**
	 * Returns the decompressed size of the opened entry, or else the size of the target file,
	 * or -1 if neither is known.
	 */
	public long getFileSize() {
		// -1 means neither an opened entry nor an existing target file gives a size.
		long size = -1;
		if (opened && decoder != null) {
			// Once prepare() has run, the size comes from the decoder instead of the file on disk.
			size = decoder.getUncompressedSize();
		} else {
			File file = new File(getTargetName());
			if (file.exists())
				size = file.length();
		}

		return size;
	}

	/**
	 * Sets the mode. Mode 0 decompresses the archive entry, mode 1 passes the whole archive to
	 * {@link #decompressToFile}. Other values are ignored.
	 */
	public void setMode(int mode) {
		// Any other value leaves the current mode unchanged.
		if (mode == 0 || mode == 1)
			this.mode = mode;
	}

	/**
	 * Creates the decoder only when none exists. The caller's stream is used first, then the
	 * filename, then the byte data. If none is set, decoder stays null.
	 */
	private void openStream() {
		if (decoder == null) {
			try {
				if (archiveStream != null) {
					decoder = new CompressedInput(archiveStream);
					// closeStream applies only to a stream the caller supplied.
					decoder.setCloseStream(closeStream);
				} else {
					if (filename.length() > 0 )
						decoder = new CompressedInput(new FileInputStream(filename));
					else if (data != null && data.length > 0)
						decoder = new CompressedInput(new ByteArrayInputStream(data));

				}
			} catch (IOException e) {
				// Closes any decoder built before the failure, then rethrows it as a
				// ComponentException.
				try {
					if (decoder != null)
						decoder.close();
				} catch (IOException e1) {
				}
				throw new ComponentException(e);
			}
			// A new decoder starts at entry 0 and has not been prepared yet.
			bufferIndex = 0;
			opened = false;
		}
	}

	/**
	 * Returns <CODE>true</CODE> if the archive could be opened and still has an entry to read.
	 */
	public boolean hasEntries() {
		try {
            openStream();
		}
        catch (ComponentException ex) {}

        // Open errors are swallowed here. No decoder, or a decoder at its end, both give false.
        return decoder==null || decoder.isAtEnd() ? false : decoder.hasEntry();
	}

	/**
	 * Gets or sets the requested property. Names not handled here are passed to the superclass.
	 *
	 * @return the value of the requested property, or an empty string when it was set
	 * @throws ComponentException if the value of the property cannot be retrieved
	 */
	@Override
	protected String getProperty(PropertyRequest oProperty) throws ComponentException {
		// Each branch either returns the value it reads or sets the value and falls through to the
		// empty-string return.
		if (oProperty.nameIs("writetoprogressevent")) {
			if (oProperty.isGet())
				return "" + isWriteToProgress();
			setWriteToProgress( oProperty.getBoolean() );
	   	} else if (oProperty.nameIs("FileComment")) {
			if (oProperty.isGet())
				return fileComment;
			fileComment = oProperty.getString();
	   	} else if (oProperty.nameIs("FileDecompressedSize") && oProperty.isGet()) {
			return getFileSize()+"";
       	} else if (oProperty.nameIs("SuggestCompressedName")) {
        	if (oProperty.isGet())
        		return "" + suggestCompressed;
        	suggestCompressed = oProperty.getBoolean();
            } else
			return super.getProperty( oProperty );
		return "";
   	}

	/**
	 * Sets the filename to be decompressed and closes any decoder opened before.
	 */
	@Override
	public void setFilename(String filename) throws ComponentException {
   		super.setFilename(filename);
		// A new filename replaces byte data as the source. Dropping the decoder makes the next
		// openStream read the new file.
		data = null;
		if (decoder != null) {
				try {
					decoder.close();
				} catch (IOException e) {
					throw new ComponentException(e);
				} finally {
					// Cleared even when close fails, so that a fresh decoder is opened next time.
					decoder = null;
        }
      }
	}

	/**
	 * Sets the directory in which to save extracted files. If <CODE>outputDir</CODE> does not yet exist, it will
	 * be created when {@link #extract} is called.
	 */
	public void setOutputDir(String outputDir) throws ComponentException {
		// Adds a trailing separator so that outputDir + targetName forms a path. "out" becomes
		// "out" plus separator, and "" stays "".
		this.outputDir = normalizePath(outputDir);
		if (!outputDir.equals("") && !endsWithSeparator(outputDir))
			this.outputDir = this.outputDir + separator;
	}

	/**
	 * Returns true if the given String ends with a path separator character.
	 */
	protected boolean endsWithSeparator(String dir) {
		if (dir.length() == 0)
			return false;
		char lastChar = dir.charAt(dir.length() - 1);
		return (lastChar == '/' || lastChar == '\\');
	}

	/**
	 * Extracts the archive to the output directory set with {@link #setOutputDir setOutputDir}.
	 * A stream, a filename or data must be set first.
	 */
	public void extract() throws ComponentException {
		aborted = false;

		if (isBusy())
			raiseError(125, "Component is busy.");

		// Require that an archive be opened first.
		if( archiveStream == null && filename.equals("") && (data == null || data.length <= 0) )
			raiseError(119, "A valid archive stream or filename must be specified.");

		// Mode 1 copies the input unchanged through decompressToFile and skips all entry handling.
		if (mode == 1) {
			decompressToFile();
			return;
		}

		try {
			// open the stream
			bytesProcessed =0;
			// With only a stream or byte data set, filename is "" and this length is 0.
			bytesTotal = new File(filename).length();
			openStream();

			// need the filename and entry set before retrieving the uncompressed filename
			prepare();

			state = 3;
			boolean[] bProceeding = {false};
			// When the handler sets the flag, the entry is only read through copyEntries and
			// fireFile is not called.
			confirm(bufferIndex, bProceeding);
				if (bProceeding[0])
					copyEntries(decoder, 0);
				else {
					if (!outputDir.equals(""))
						new File(outputDir).mkdirs(); // if outputDir exists then ignore
					String cfz = outputDir.length()>0?outputDir+targetName:targetName;
					String comp = decompressedName;
					InputStream input = decoder;

					// When fireFile returns false, the entry is drained here.
					if( !fireFile( cfz, comp, input, decoder.getEntrySize(), 0, false, null ) )
						copyEntries(decoder, 0);
				}

			// After an abort, the decoder stays on the current entry and no completion is
			// reported.
			if(!aborted) {
				decoder.finishEntry();
				decoder.nextEntry();
				// bufferIndex counts finished entries. deriveUnzippedName uses it for default
				// names.
				fireEntryComplete( bufferIndex++ );
				fireProgress(0);
			}

			state = 1;
			opened = false;

		} catch (Exception ex) {
			try {
				if (decoder != null)
					decoder.close();
			} catch (Exception e1) {
			}
			decoder = null;
			handleError(ex);
		} finally {
			state = 0;
		}
	}


	/** Reads the input to its end, updating the progress, unless aborted. */
	private void copyEntries(InputStream input, int size) throws IOException, ComponentException {
		// The data read is discarded and only progress is reported. The loop ends on a read of 0
		// or -1, or on abort. The input must be a CompressedInput.
		int bytesRead;
		byte[] buf = new byte[bufferSize];
		while ((bytesRead = input.read(buf, 0, buf.length)) > 0 && !aborted ) {
			// Progress follows the decoder's own byte count, not bytesRead.
			bytesProcessed = ((CompressedInput)input).getBytesRead();
			fireProgress(0);
		}
	}

	/**
	 * Opens the archive and resolves the entry comment and names. Does nothing when already prepared.
	 * A stream, a filename or data must be set first.
	 */
	public void prepare() throws ComponentException {

		if (isBusy())
			raiseError(125, "Component is busy.");

		// Require that an archive be opened first.
		if( archiveStream == null && filename.equals("") && (data == null || data.length <= 0) )
			raiseError(119, "A valid archive filename must be specified.");

		try {
			// Returning here makes repeated calls cheap until a new decoder resets opened.
			if (opened)
				return;

			if (mode != 1) {
				openStream();
				if (!hasEntries()) {
					// For an archive with no entry, no names or size are resolved.
					opened = true;
					return;
				}

				// Settings must be applied before format detection and before the entry metadata
				// is read.
				decoder.applySettings(settings);

				if (MimeUtils.isHandlesOutputFilenameInputName(contentType))
					decoder.detectFormat();

				fileComment = decoder.getComment();
				decompressedName = decoder.getEntryName();
				if (MimeUtils.isHandlesOutputFilenameInputName( decompressedName ) && suggestCompressed) {
					decompressedName = deriveZippedName();
				}

				// Derived after decompressedName, because deriveUnzippedName prefers that name
				// when it is set.
				targetName = deriveUnzippedName();
				decompressedSize = decoder.getEntrySize();
				opened = true;
			} else {
          String outputFilename = "";
				if (filename.equals("")) {
					if (data == null || data.length <= 0)
						return;

					outputFilename = "temp.uncompressed";
				} else {
					String name = baseName(filename);
					// Example: "log.Z" gives "log" and "log.gz" gives "log.gz.uncompressed". Only
					// the last ".Z" is removed, so "x.Z.Z" gives "x.Z".
					if (name.endsWith(".Z"))
						outputFilename = name.substring(0, name.lastIndexOf(".Z"));
					else
						outputFilename = name + ".uncompressed";
				}

				decompressedName = outputFilename;
				targetName = outputFilename;
				opened = true;
         }
      } catch (IOException e) {
			try {
				if (decoder != null)
					decoder.close();
			} catch (IOException ex) {
			}
			decoder = null;
			throw new ComponentException(e);
		}
	}
	private String deriveZippedName() {
		// Prefers targetName, then the filename without ".gz". Example: "data.gz" gives "data".
		// "a.gz" is too short for that rule and gives "a.gz.zipped".
		String zippedName = filename + ".zipped";

		if (!targetName.equals(""))
			zippedName = targetName;
		else if (filename.length() > 4 && filename.toLowerCase().endsWith(".gz"))
			zippedName = filename.substring(0, filename.length()-3);

		return baseName(zippedName);
	}
	private String deriveUnzippedName() {
		// Used only when decompressedName is empty. With bufferIndex 2, "data.gz" gives "data.2"
		// and "data.bin" gives "data.bin.2.unzipped". With bufferIndex 0, "data.gz" gives "data".
		String unzippedName = filename + "." + bufferIndex + ".unzipped";

		if (!decompressedName.equals(""))
			unzippedName = decompressedName;
		else if (filename.length() > 4 && filename.toLowerCase().endsWith(".gz"))
			unzippedName = filename.substring(0, filename.length()-3) + (bufferIndex > 0 ? "." + bufferIndex : "");

		return baseName(unzippedName);
	}

	private void decompressToFile() throws ComponentException {

		if (isBusy())
			raiseError(125, "Component is busy.");

		// Require that an archive be opened first.
		if( archiveStream == null && filename.equals("") && (data == null || data.length <= 0) )
			raiseError(119, "A valid archive filename must be specified.");

		// prepare() returns at once when the component is already opened.
		if (state != 1)
			prepare();

		InputStream input = null;
		OutputStream output = null;
		boolean closeInput = true;

		try {
			if (this.archiveStream != null) {
				input = this.archiveStream;
				// A caller's stream is closed only when closeStream is set. Streams opened here
				// are always closed.
				closeInput = closeStream;
			} else if (!filename.equals("")) {
				input = new FileInputStream(filename);
			} else {
				input = new ByteArrayInputStream(data);
			}
			// outputDir is either empty or ends in a separator, see setOutputDir.
			if (!outputDir.equals(""))
				new File(outputDir).mkdirs(); // if outputDir exists then ignore
			String outFile = outputDir + targetName;
			output = new FileOutputStream(outFile);
		} catch (IOException e) {
			throw new ComponentException(119,
					"Archive file " + filename + " was not found.");
		}

		try {
			try
            {
                // available() is only an estimate. 0 is used when it fails.
                bytesTotal = input.available();
            }
            catch( Exception e )
            {
                bytesTotal = 0;
            }

			StreamCopier.copy( input, output, outputHandler, bytesTotal );
		} catch (IOException e) {
			throw new ComponentException(e);
		} finally {
			// Errors on close are ignored so they do not hide the outcome of the copy.
			try {
				if (closeInput && (input != null))
					input.close();
				if (output != null)
					output.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	protected void release() {
		if (decoder != null) {
			try {
				decoder.close();
			} catch (Exception e) {
				throw new ComponentException(e);
			} finally {
				// Cleared even when close throws, so no closed decoder is reused.
				decoder = null;
			}
		}
	}
}
