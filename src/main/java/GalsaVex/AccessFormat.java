package GalsaVex;

/**
 * Defines Access database formatting formats and versions
 * */
public class AccessFormat {
	/**
	 * Fixed set of known formats; the constructor is private, so no other instances can be
	 * created.
	 */
	public static AccessFormat ACCESS_1997 = new AccessFormat(".mdb", "Access 1997");
	public static AccessFormat ACCESS_2000 = new AccessFormat(".mdb", "Access 2000");
	public static AccessFormat ACCESS_2003 = new AccessFormat(".mdb", "Access 2003");
	public static AccessFormat ACCESS_2007 = new AccessFormat(".accdb", "Access 2007");
	public static AccessFormat ACCESS_2010 = new AccessFormat(".accdb", "Access 2010");
	public static AccessFormat ACCESS_2016 = new AccessFormat(".accdb", "Access 2016");
	public static AccessFormat ACCESS_2019 = new AccessFormat(".accdb", "Access 2019");
	public static AccessFormat ACCESS_MSISAM = new AccessFormat(".mny", "Access MSISAM");
	private final String extension;
	private final String label;

	/**
	 * Constructor
	 * @param extension The extension the Access file should have
	 * @param label The Access version
	 * */
	private AccessFormat(String extension, String label) {
		this.extension = extension;
		this.label = label;
	}

	/**
	 * @return The extension the Access file should have
	 * */
	public String getExtension() {
		return this.extension;
	}

	/**
	 * @return The Access version
	 * */
	public String getVersion() {
		// Drops the leading "Access " prefix (7 characters) from the label, so "Access 2010"
		// yields "2010" and the MSISAM entry yields "MSISAM".
		return this.label.substring(7);
	}

	/**
	 * The toString method for the AccessFormat class
	 * Returns the extension then the Access version in the format: ".ext (Access 0000)"
	 * @return The string representation of the AccessFormat instance
	 * */
	@Override
	public String toString() {
		// For example ".accdb (Access 2019)".
		return extension + " (" + label + ")";
	}
	
}
