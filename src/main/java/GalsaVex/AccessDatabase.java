package GalsaVex;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * One open Access database file (.mdb or .accdb): its tables, relationships and options.
 */

public interface AccessDatabase extends Resource, Iterable<AccessTable> {

    public File getFile();

    public Settings getSettings();
	
	public boolean isValid();
	
	/**
	 * One row per table: name, Description property, "true" for system tables; system tables only with includeSystem.
	 */
	public List<String[]> listTables(boolean includeSystem) throws Exception;
	
	public AccessTable open(String path, boolean enforce) throws Exception;

	public List<TableRelationship> getRelationships(AccessTable parent) throws Exception;
	
	public List<TableRelationship> getRelationships() throws Exception;
	
	public List<Link> listLinks() throws Exception;
	
	/**
	 * The page layout of this file's Jet format
	 */
	public JetFormat getRoot();
	
	public PageChannel getTree ( );
	
	/**
	 * Get the file name of this database.
	 */
	public String getName();
	
	/**
	 * Get the next item of the stream
	 */
	public PropertyMap nextItem() throws Exception;
	
	/**
	 * Get the previous item of the stream
	 */
	public PropertyMap previousItem() throws Exception;
	
	/**
	 * Get the current item of the stream
	 */
	public PropertyMap peekItem() throws Exception;
	
	/**
	 * Reset stack
	 */
	public void reset() throws Exception;

	public void flush() throws Exception;

	/**
	 * Closes the database file
	 */
	@Override
	public void close() throws IOException;

	public TextCodec getStream();

    public boolean isOpen();
	
	public Policy getPolicy();
	
	/**
	 * Get the Access file format of this database
	 */
	public AccessFormat getFileFormat( ) throws Exception;
	
	/**
	 * Drops the named table.
	 */
    public void dropTable(String name) throws Exception;
    
    /**
     * Returns a database that carries the given options; whether this is a new object is left to each
     * implementation.
     */
    public AccessDatabase withOptions(Options options);

	public Options getOptions();
}
