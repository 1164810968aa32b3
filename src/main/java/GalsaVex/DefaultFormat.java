package GalsaVex;

/**
 * The shared default format instance.
 *
 */
public class DefaultFormat extends BaseFormat
{
	/**
	 * Created once when the class loads, and the private constructor prevents other instances.
	 */
	private static final DefaultFormat INSTANCE = new DefaultFormat();

	private DefaultFormat()
	{
		super();
	}

	/**
	 * Returns the singleton instance
	 *
	 * @return The DefaultFormat instance
	 */
	public static BaseFormat getInstance()
	{
		return INSTANCE;
	}

}
